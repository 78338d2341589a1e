/*
 * Opens the detail screen for a tapped coupon by replacing the list fragment's container with a
 * new CouponDetailFragment that receives the coupon uuid in its arguments. Taps on used coupons,
 * and taps while the list fragment is loading, are ignored.
 */
package coupon

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import model.Coupon

/**
 * クーポン詳細表示処理
 */
class DetailClickListener(
    @JvmField val used: Boolean,
    @JvmField val adapter: CouponAdapter,
    @JvmField val coupon: Coupon
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!used) {
            val source = adapter.mListener
            if (!source.loading) {
                // 遷移先
                val destination: Fragment = CouponDetailFragment()
                val bundle = Bundle()
                bundle.putString("FANSHIP_COUPON_ID", coupon.uuid)
                destination.arguments = bundle

                val fragmentManager = source.parentFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // Adding to the back stack lets the detail screen's close action pop back to the
                // list.
                transaction.replace(source.containerId, destination)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }
}
