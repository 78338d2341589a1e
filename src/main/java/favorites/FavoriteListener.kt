package favorites

import android.widget.ImageButton
import callback.ResponseCallback
import coupon.CouponListFragment2
import jp.quavalor.fanship.coupon.R
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import model.Coupon
import model.CouponResponse

/**
 * Answer to a favorite add (favorite = true) or delete (false) request: on "OK" the coupon and its
 * star take the new state, else the server's message is shown; a failed request shows the system
 * error text.
 */
class FavoriteListener(
    private val coupon: Coupon,
    private val button: ImageButton,
    private val fragment: CouponListFragment2,
    private val favorite: Boolean = true
) : ResponseCallback<CouponResponse> {
    override fun onComplete(response: CouponResponse) {
        if (response.status == "OK") {
            coupon.favorite = favorite
            button.isSelected = favorite
        } else {
            // The error can be absent, in which case a null message is shown.
            fragment.showListError(response.error?.message)
        }
    }

    override fun onError(e: FanshipCouponErrorException) {
        fragment.showListError(fragment.requireContext().getString(R.string.fanship_coupon_error_system))
    }
}
