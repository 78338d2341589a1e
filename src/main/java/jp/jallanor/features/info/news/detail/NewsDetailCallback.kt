/*
 * Handles results for NewsDetailActivity, chosen by type. Type 0 receives a login status and
 * either toggles the collection or shows a login dialog. Type 1 receives a page load result and
 * either opens a share chooser or shows a load error dialog. Type 2 receives a
 * CollectionResponsesResult and shows the matching dialog, and any other type is treated as an
 * auth error. Each branch casts p1 to the type it expects, so pairing a type with the wrong
 * payload throws ClassCastException.
 */
package jp.jallanor.features.info.news.detail

import android.content.Intent
import jp.jallanor.R
import jp.jallanor.base.MultiActionClickListener
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.ApiRepository.LoginStatus
import jp.jallanor.utils.Constants.CollectionResponsesResult
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog

class NewsDetailCallback(
    private val activity: NewsDetailActivity,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // LOGIN and NO_LOGIN act only while activity.isPageLoaded is true, but ERROR shows
                // its dialog regardless of that flag.
                when (p1 as LoginStatus) {
                    LoginStatus.LOGIN -> {
                        // ログイン済み
                        if (activity.isPageLoaded) activity.viewModel.toggleCollection(activity)
                    }
                    LoginStatus.NO_LOGIN -> {
                        if (activity.isPageLoaded) {
                            // 未ログイン
                            Utils.noLoginDialog(activity, activity.supportFragmentManager)
                        }
                    }
                    LoginStatus.ERROR -> {
                        Utils.loginErrorDialog(activity, activity.supportFragmentManager)
                    }
                    else -> Unit
                }
                // Cleared after every status, including ERROR and unmatched values. A further
                // LOGIN or NO_LOGIN status therefore does nothing until isPageLoaded is set true
                // again.
                activity.isPageLoaded = false
            }
            1 -> {
                val result = p1 as Boolean
                // Sharing needs both a true result and isReloading; every other combination goes
                // to the error dialog in the else branch.
                if (result && activity.isReloading) {
                    // 記事のタイトルとURLを共有
                    activity.isReloading = false
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                    }
                    // Title and URL are joined by a newline; when news is null, both sides fall
                    // back to no text.
                    val shareText = "${activity.viewModel.news?.title ?: ""}\n${activity.viewModel.news?.url ?: ""}"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Link"))
                } else {
                    // 読み込みエラーのダイアログを表示
                    CommonDialog().title(activity.getString(R.string.error_title_common))
                        .message(activity.getString(R.string.webView_load_error_message))
                        .negativeTitle(activity.getString(R.string.common_button_close_all))
                        .show(activity.supportFragmentManager)
                }
            }
            2 -> {
                val result = p1 as CollectionResponsesResult
                // Only DELETED, EXPIRED and DUPLICATED have a title resource; any other result
                // gets a dialog with no title text.
                val dialogTitle = when (result) {
                    CollectionResponsesResult.DELETED -> activity.getString(R.string.get_collection_result_deleted_title)
                    CollectionResponsesResult.EXPIRED -> activity.getString(R.string.get_collection_result_expired_title)
                    CollectionResponsesResult.DUPLICATED -> activity.getString(R.string.get_collection_result_duplicated_title)
                    else -> ""
                }
                // Only EXPIRED gets a body text, and it uses the deleted-message string resource
                // rather than an expired one.
                val dialogMessage = when (result) {
                    CollectionResponsesResult.EXPIRED -> activity.getString(R.string.get_collection_result_deleted_message)
                    else -> null
                }
                // A null message selects the dialog variant that never calls message().
                if (dialogMessage == null) {
                    CommonDialog()
                        .title(dialogTitle)
                        .negativeTitle(activity.getString(R.string.common_button_close_all))
                        .show(activity.supportFragmentManager)
                } else {
                    CommonDialog()
                        .title(dialogTitle)
                        .message(dialogMessage)
                        .negativeTitle(activity.getString(R.string.common_button_close_all))
                        .show(activity.supportFragmentManager)
                }
            }
            else -> {
                // 認証エラー
                ApiRepository.logout(activity)
                // Any type other than 0, 1 or 2 is an auth error. the login data is cleared first, and
                // closing the dialog goes to MultiActionClickListener action 3.
                CommonDialog().title(activity.getString(R.string.error_title_common))
                    .message(activity.getString(R.string.collection_401_message))
                    .negativeTitle(activity.getString(R.string.common_button_close_all))
                    .onNegativeListener(MultiActionClickListener(activity, 3))
                    .show(activity.supportFragmentManager)
            }
        }
    }
}
