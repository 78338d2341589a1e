package callback

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import jp.jallanor.features.coupon.CouponDetailedActivity

/**
 * Takes the answer of CouponUsedActivity back to the coupon detail: a used coupon reloads the
 * detail, a refused use (result 100) reloads it with the server's message, and a network error
 * shows the network error line.
 */
class ActivityResultHandler(private val activity: CouponDetailedActivity, private val kind: Int) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val viewModel = activity.viewModel
        when (result.resultCode) {
            Activity.RESULT_OK -> viewModel.errorEvent.value = Unit
            100 -> {
                val data = result.data
                if (data?.getBooleanExtra("isNetworkError", false) == true) {
                    viewModel.dismissEvent.value = Unit
                } else {
                    viewModel.useErrorMessage = data?.getStringExtra("FANSHIP_COUPON_MESSAGE") ?: ""
                    viewModel.reloadEvent.value = Unit
                }
            }
        }
    }
}
