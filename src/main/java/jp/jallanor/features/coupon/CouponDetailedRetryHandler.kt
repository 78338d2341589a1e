/*
 * Handles coupon detail retries and failures by the command fixed at construction, ignoring its
 * argument. Both retry codes reload the detail, and the first also sets showUseError so the
 * observer shows the use error once. Any other code ends loading, clears the pending use error and
 * shows the common error page.
 */
package jp.jallanor.features.coupon

import android.view.View
import jp.jallanor.R
import jp.jallanor.repositories.DataRepository

class CouponDetailedRetryHandler(
    private val activity: CouponDetailedActivity,
    private val command: Int
) : (Any?) -> Unit {

    companion object {
        const val COUPON_ERROR_RETRY = 0
        const val COUPON_DETAIL_RETRY = 1
    }

    override fun invoke(o: Any?) {
        when (command) {
            COUPON_ERROR_RETRY -> {
                activity.viewModel.showUseError = true
                activity.loadCouponDetail()
            }
            COUPON_DETAIL_RETRY -> {
                activity.loadCouponDetail()
            }
            else -> {
                DataRepository.onLoadingFinished()
                activity.viewModel.showUseError = false
                activity.viewModel.useErrorMessage = ""
                activity.errorPage.setVisibility(View.VISIBLE)
                activity.errorTitle.setText(activity.getString(R.string.error_title_common))
                activity.errorMessage.setText(activity.getString(R.string.error_message_common))
                // Retrying from the error page reloads without setting showUseError.
                activity.errorRetryButton.setOnClickListener { activity.loadCouponDetail() }
            }
        }
    }
}
