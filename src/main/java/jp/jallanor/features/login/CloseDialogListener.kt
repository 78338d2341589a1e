/*
 * Handles the close tap on the login web view: it either asks for confirmation in a dialog, or
 * finishes the activity at once, first setting RESULT_OK and the ticket flag when fromStart is
 * false.
 */
package jp.jallanor.features.login

import android.view.View
import jp.jallanor.R
import jp.jallanor.base.MultiActionClickListener
import jp.jallanor.repositories.DataRepository
import jp.jallanor.views.CommonDialog

class CloseDialogListener(
    private val showCloseDialog: Boolean,
    private val activity: LoginWebViewActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (showCloseDialog) {
            // The dialog path returns at once; any closing is left to the dialog's positive
            // action.
            return CommonDialog()
                .message(activity.getString(R.string.login_close_dialog_text))
                .positiveTitle(activity.getString(R.string.login_close_dialog_button_positive))
                .onPositiveListener(MultiActionClickListener(activity, 4))
                .negativeTitle(activity.getString(R.string.search_cancel)).show(activity.supportFragmentManager)
        }

        if (activity.fromStart) {
            activity.finish()
        } else {
            activity.setResult(android.app.Activity.RESULT_OK)
            DataRepository.needGotoTicket = true
            activity.finish()
        }
    }
}
