/*
 * Ends the coupon-use screen once the coupon request finishes. An "OK" status sets RESULT_OK. Any
 * other status sets result code 100, with the error message, if there is one, under
 * FANSHIP_COUPON_MESSAGE. onError sets 100 with no data.
 */
package jp.quavalor.fanship.coupon

import android.app.Activity
import android.content.Intent
import callback.ResponseCallback
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import model.CouponResponse

class CouponUseCallback(val couponUse: FanshipCouponUse) : ResponseCallback<CouponResponse> {

    override fun onComplete(response: CouponResponse) {
        if (response.status == "OK") {
            couponUse.setResult(Activity.RESULT_OK)
        }
        else {
            val message = response.error?.message
            couponUse.setResult(100, Intent().apply {
                putExtra("FANSHIP_COUPON_MESSAGE", message)
            })
        }
        // runOnUiThread makes finish run on the main thread, whatever thread delivers the
        // callback.
        couponUse.runOnUiThread { couponUse.finish() }
    }

    override fun onError(exception: FanshipCouponErrorException) {
        couponUse.setResult(100)
        couponUse.runOnUiThread { couponUse.finish() }
    }
}
