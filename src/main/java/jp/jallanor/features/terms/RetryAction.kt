/*
 * Reruns a failed step for the screen that owns it: actions 0 and 1 rerun a UsingTermsActivity
 * view-model step, and any other value reloads a WebViewActivity page. Each branch casts the
 * activity without checking, so the action number must match the activity type.
 */
package jp.jallanor.features.terms

import android.view.View
import jp.jallanor.base.BaseActivity

/** 再実行のための処理
 * UsingTermsActivityでは画面内の処理をやり直し、WebViewActivityではページを再読み込みする
 *  */
class RetryAction(private val activity: BaseActivity, private val action: Int): () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                val activity = activity as UsingTermsActivity
                activity.viewModel.getCommonId(activity, activity.viewModel.encryptedUid)
            }
            1 -> {
                val activity = activity as UsingTermsActivity
                activity.viewModel.judgeShouldGotoLogin(activity)
            }
            else -> {
                val activity = activity as WebViewActivity
                activity.webViewProgress.visibility = View.VISIBLE
                activity.webView.reload()
            }
        }
    }
}
