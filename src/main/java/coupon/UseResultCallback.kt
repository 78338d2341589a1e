package coupon

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Result of FanshipCouponUse: RESULT_OK is a use, 100 a failure (with the server's message when
 * there is one). Closing the use screen without a result changes nothing.
 */
class UseResultCallback(private val fragment: CouponDetailFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK || result.resultCode == 100) {
            val message = result.data?.getStringExtra("FANSHIP_COUPON_MESSAGE")
            fragment.showUseResult(message, result.resultCode == Activity.RESULT_OK)
        }
    }
}
