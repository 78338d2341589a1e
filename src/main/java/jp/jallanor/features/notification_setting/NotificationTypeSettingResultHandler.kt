/*
 * Handles results delivered to the notification type screen, with mode choosing how. Mode 0 takes
 * the Boolean outcome of an update: true finishes the activity or continues setup, and false shows
 * an error dialog whose retry and close buttons use listeners built with code 5. Any other mode
 * takes a loading signal and shows or hides the fragment's progress view.
 */
package jp.jallanor.features.notification_setting

import android.view.View
import jp.jallanor.R
import jp.jallanor.base.DialogClickListener
import jp.jallanor.base.MultiActionClickListener
import jp.jallanor.repositories.DataRepository
import jp.jallanor.views.CommonDialog

class NotificationTypeSettingResultHandler(
    val fragment: NotificationTypeSettingFragment,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                // A null or non-Boolean argument throws at this cast, so mode 0 must receive only
                // the update outcome.
                val result = it as Boolean
                when (result) {
                    true -> if ((fragment.requireActivity() as NotificationSettingActivity).fromStart.not()) {
                        fragment.requireActivity().finish()
                    } else {
                        fragment.navigateAfterSetup()
                    }
                    else -> CommonDialog().title(fragment.getString(R.string.error_title_common)).message(fragment.getString(R.string.error_message_common)).positiveTitle(
                            fragment.getString(R.string.error_button_retry)).onPositiveListener(DialogClickListener(fragment, 5)).negativeTitle(
                            fragment.getString(R.string.common_button_close_all)).onNegativeListener(MultiActionClickListener(fragment, 5)).show(fragment.parentFragmentManager)
                }
            }
            else -> {
                // Null, or any LoadingType other than the two below, ends in the thrown
                // NoWhenBranchMatchedException.
                val type = it as DataRepository.LoadingType?
                when (type) {
                    DataRepository.LoadingType.START_LOADING -> fragment.loadingProgress.visibility = View.VISIBLE
                    DataRepository.LoadingType.FINISH_LOADING -> fragment.loadingProgress.visibility = View.GONE
                    else -> throw kotlin.NoWhenBranchMatchedException()
                }
            }
        }
    }

}
