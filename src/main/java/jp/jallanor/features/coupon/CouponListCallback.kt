/*
 * One callable class serves three roles chosen by type: it renders a loaded coupon list into
 * CouponListFragment, opens the coupon detail screen for a tapped uuid, or passes a list to the
 * fragment's view model. In role 0 it builds the adapter with a role 1 instance, which is how row
 * taps reach the detail screen. Each role casts the value to the type it expects.
 */
package jp.jallanor.features.coupon

import android.content.Intent
import android.view.View

import androidx.core.view.isVisible

import jp.jallanor.repositories.DataRepository
import model.Coupon

// type 0: 一覧の表示, 1: クーポン詳細への遷移, それ以外: 一覧をイベントとして通知
class CouponListCallback(private val fragment: CouponListFragment, private val type: Int) :
    (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val coupons = value as List<Coupon>
                fragment.run {
                    errorPage.isVisible = false
                    DataRepository.onLoadingFinished()
                    // Exactly one of the empty message and the list is shown: an empty list shows
                    // couponListEmpty and hides couponList.
                    couponListEmpty.visibility =
                        if (coupons.isEmpty()) View.VISIBLE
                        else View.GONE
                    couponList.visibility =
                        if (!coupons.isEmpty()) View.VISIBLE
                        else View.GONE
                    // A new adapter replaces any earlier one each time a list arrives.
                    couponList.adapter = CouponListAdapter(requireContext(), coupons, CouponListCallback(this, 1))
                }
            }

            1 -> {
                val uuid = value as String
                val intent = Intent(fragment.requireActivity(), CouponDetailedActivity::class.java)
                // The intent carries the tapped uuid and a flag marking the list as where the
                // detail screen was opened from.
                intent.putExtra("fromCouponList", true)
                intent.putExtra("uuid", uuid)
                fragment.startActivity(intent)
            }

            else -> {
                val list = value as List<Coupon>
                fragment.viewModel.setCoupons(list)
            }
        }
    }

}
