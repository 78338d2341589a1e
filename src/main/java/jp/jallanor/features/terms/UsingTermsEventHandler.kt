/*
 * Runs one reaction per action number for events from the terms screen. Cases 0, 1, 4 and 5 take a
 * Unit payload, case 2 takes a Boolean and case 3 takes a Result.Error. Any other number treats
 * target as a String callback and passes it the member ID from a GetMemberIdResponseModel. Both
 * target and payload are cast without checks, so callers must pair the number, the target and the
 * payload correctly.
 */
package jp.jallanor.features.terms

import android.content.Intent
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.welcome.WelcomeActivity
import jp.jallanor.models.GetMemberIdResponseModel
import jp.jallanor.views.CommonDialog

/** UsingTermsActivityのイベントに応じた画面遷移とダイアログ表示
 * 会員IDの取得結果を受け取る処理もここでまとめて書いている
 *  */
class UsingTermsEventHandler(private val target: Any, private val action: Int): (Any) -> Unit {

    override fun invoke(p1: Any) {
        when (action) {
            1 -> {
                p1 as Unit
                val activity = target as UsingTermsActivity
                activity.startActivity(Intent(activity, WelcomeActivity::class.java))
                // Finishing removes the terms screen, so Back from the welcome screen does not
                // return to it.
                activity.finish()
            }
            0 -> {
                p1 as Unit
                val activity = target as UsingTermsActivity
                val intent = Intent(activity, NotificationSettingActivity::class.java)
                intent.putExtra("from_start", true)
                activity.startActivity(intent)
                activity.finish()
            }
            2 -> {
                p1 as Boolean
                val activity = target as UsingTermsActivity
                val intent = Intent(activity, LoginWebViewActivity::class.java)
                // The Boolean from reauthEvent becomes the refresh-token flag; the login result
                // returns through startForResult to UsingTermsResultCallback, and the screen stays
                // open meanwhile.
                intent.putExtra("add_refresh_token", p1)
                intent.putExtra("from_start", true)
                activity.startForResult.launch(intent)
            }
            3 -> {
                p1 as Result.Error
                val activity = target as UsingTermsActivity
                // Retry reruns getCommonId with the stored encrypted UID through RetryAction case
                // 0.
                activity.showError(p1, RetryAction(activity, 0))
            }
            5 -> {
                p1 as Unit
                val activity = target as UsingTermsActivity
                activity.showSessionExpiredDialog(UsingTermsAction(activity, 3))
            }
            4 -> {
                p1 as Unit
                val activity = target as UsingTermsActivity
                // The dialog cannot be dismissed with Back or by tapping outside, so the retry
                // button is the only way out.
                CommonDialog()
                    .title(activity.getString(R.string.error_title_common))
                    .message(activity.getString(R.string.error_message_common))
                    .isCancelable(false)
                    .isCancelOutside(false)
                    .positiveTitle(activity.getString(R.string.error_button_retry))
                    .onPositiveListener(UsingTermsAgreeListener(activity))
                    .show(activity.supportFragmentManager)
            }
            else -> {
                // In this branch target is a function rather than an activity, which lets the same
                // class deliver a member-ID result.
                p1 as GetMemberIdResponseModel
                (target as ((String) -> Unit)).invoke(p1.memberId)
            }
        }
    }
}
