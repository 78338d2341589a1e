/*
 * Handles one kind of view-model event, chosen by the fixed position: 0 for a dialog error, 1 for
 * an expired session, and anything else for the first-time welcome. For position 0 it chooses a
 * maintenance dialog, a delete-local-data dialog when errorState is 3, or a generic retry dialog;
 * retries go through CollectionTransitionAltCallback(activity, 1). The payload is cast without a
 * check, so position 0 needs a Result.Error and positions above 1 need Unit, or a
 * ClassCastException is thrown.
 */
package jp.jallanor.features.collection_transition

import android.content.Intent
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.base.DialogClickListener
import jp.jallanor.base.RetryDialogClickListener
import jp.jallanor.features.welcome.WelcomeActivity
import jp.jallanor.utils.Constants
import jp.jallanor.views.CommonDialog

class CollectionTransitionCallback2(
    private val activity: CollectionTransitionActivity,
    private val position: Int
) : (Any?) -> Unit {
    override operator fun invoke(it: Any?) {
        when (position) {
            0 -> {
                // Besides checking the type, the cast smart-casts it, which lets type be read on
                // the following lines.
                it as Result.Error
                val retry = CollectionTransitionAltCallback(activity, 1)
                if (it.type == Constants.ApiErrorType.MaintenanceError) {
                    activity.viewModel.errorState = 0
                    CommonDialog()
                        .title(activity.getString(R.string.maintenance_title))
                        .positiveTitle(activity.getString(R.string.confirm_button))
                        .isCancelable(false)
                        .isCancelOutside(false)
                        .onPositiveListener(RetryDialogClickListener(activity, it, 1))
                        .show(activity.supportFragmentManager)
                } else {
                    // Dialog thường
                    if (activity.viewModel.errorState == 3) {
                        // Hiển thị popup xóa dữ liệu
                        activity.dialog = CommonDialog(R.style.dialog_with_button_color)
                            .title(activity.getString(R.string.error_title_common))
                            .message(activity.getString(R.string.collection_delete_collection_message))
                            .isCancelable(false)
                            .isCancelOutside(false)
                            .positiveTitle(activity.getString(R.string.error_button_retry))
                            .onPositiveListener(DialogClickListener(retry, 2))
                            .negativeTitle(activity.getString(R.string.collection_delete_collection_negative_button))
                            .onNegativeListener(CollectionDeleteClickListener(activity, 0))

                        // This dialog is kept in activity.dialog so that onDestroy can dismiss it.
                        // Its two choices are the shared retry callback and the negative action of
                        // CollectionDeleteClickListener.
                        activity.dialog?.show(activity.supportFragmentManager)
                    } else {
                        // Hiển thị dialog lỗi
                        CommonDialog()
                            .title(activity.getString(R.string.error_title_common))
                            .message(activity.getString(R.string.error_message_common))
                            .isCancelable(false)
                            .isCancelOutside(false)
                            .positiveTitle(activity.getString(R.string.error_button_retry))
                            .onPositiveListener(RetryDialogClickListener(activity, retry, 2))
                            .show(activity.supportFragmentManager)
                    }
                }
            }

            1 -> {
                // The value is not read here; showSessionExpiredDialog is given a lambda that
                // invokes CollectionTransitionAltCallback(activity, 0).
                activity.showSessionExpiredDialog { CollectionTransitionAltCallback(activity, 0).invoke() }
            }

            else -> {
                it as Unit
                activity.startActivity(Intent(activity, WelcomeActivity::class.java))
                // Finishing takes this screen off the back stack, so Back from WelcomeActivity
                // does not return here.
                activity.finish()
            }
        }
    }
}
