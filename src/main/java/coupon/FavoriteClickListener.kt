/*
 * Toggles a coupon's favorite state on the server when the favorite button is tapped. The coupon's
 * current flag decides whether an add or a delete request is built. Both requests go to the same
 * user coupon favorite URL and are handed to CouponClient with a FavoriteListener that holds the
 * coupon, the button and the list fragment.
 */
package coupon

import android.view.View

import coupon2.CouponClient
import favorites.FavoriteListener
import jp.quavalor.fanship.coupon.sdk.FanshipCouponSettings
import model.Coupon
import request.ApiRequest
import request.FavoriteAddRequest
import request.FavoriteDeleteRequest

/**
 * お気に入り登録/解除リスナー
 */
class FavoriteClickListener(
    @JvmField val adapter: CouponAdapter,
    @JvmField val holder: CouponAdapter.CouponViewHolder,
    @JvmField val coupon: Coupon
) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = adapter.mListener
        val btn = holder.favorite
        val favorite = coupon.favorite
        val source = listener

        // The branch depends only on the coupon's flag at tap time; this listener does not change
        // that flag itself.
        if (!favorite) {
            // お気に入り登録
            val context = source.requireContext()
            val userId = source.userId
            val couponId = coupon.uuid
            val callback = FavoriteListener(coupon, btn, source)
            val request: ApiRequest = FavoriteAddRequest(context, 1)
            // If the embedded value is null, string concatenation puts "null" into the path.
            request.url = FanshipCouponSettings.getInstance().userUrl(userId) + "/coupons/" +
                couponId + "/favorite/"

            CouponClient.execute(request, callback)
        } else {
            // お気に入り解除
            val context = source.requireContext()
            val userId = source.userId
            val couponId = coupon.uuid
            // The extra false argument is the only difference from the add callback above.
            val callback = FavoriteListener(coupon, btn, source, false)
            val request: ApiRequest = FavoriteDeleteRequest(context, 2)
            // The path is the same as for adding, so only the request class tells the two
            // operations apart.
            request.url = FanshipCouponSettings.getInstance().userUrl(userId) + "/coupons/" +
                couponId + "/favorite/"

            CouponClient.execute(request, callback)
        }
    }
}
