/*
 * Turns the result of a coupon-use request into the activity's result, then plays the
 * USE_SEPARATION animation. In both success and failure the result is set before the animation is
 * started.
 */
package jp.jallanor.features.coupon

import android.app.Activity
import android.content.Intent

import callback.ResponseCallback
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import model.CouponResponse

class CouponUsedResponseCallback(private val activity: CouponUsedActivity) :
    ResponseCallback<CouponResponse> {
    override fun onComplete(response: CouponResponse) {
        // Only status "OK" counts as success. Any other status returns result code 100 with the
        // error message under FANSHIP_COUPON_MESSAGE, which is null when response.error is null.
        if (response.status == "OK") {
            activity.setResult(Activity.RESULT_OK)
        } else {
            val intent = Intent().apply {
                putExtra("FANSHIP_COUPON_MESSAGE", response.error?.message)
            }
            activity.setResult(100, intent)
        }
        // runOnUiThread moves the animation onto the main thread, since the callback may arrive on
        // another thread.
        activity.runOnUiThread {
            activity.playAnimation(FanshipCouponUse.CouponAnimation.USE_SEPARATION)
        }
    }

    /**
     * A failed request also returns code 100, but with the isNetworkError flag instead of a
     * message, so the caller can tell the two cases apart by which extra is present.
     */
    override fun onError(e: FanshipCouponErrorException) {
        val intent = Intent().apply {
            putExtra("isNetworkError", true)
        }
        activity.setResult(100, intent)
        activity.runOnUiThread {
            activity.playAnimation(FanshipCouponUse.CouponAnimation.USE_SEPARATION)
        }
    }
}
