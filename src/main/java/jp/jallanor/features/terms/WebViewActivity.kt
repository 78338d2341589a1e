/*
 * Shows a terms or privacy page in a WebView, taking the toolbar title and the URL from intent
 * extras. onResume reports a screen event when the title matches one of the two button titles. A
 * WebViewClient toggles the page, the progress bar and the error page as loads start and finish.
 * When the main frame fails it shows an error page whose retry reloads, and it sends navigations
 * that have a hit target to the external browser.
 */
package jp.jallanor.features.terms

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.ViewCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonToolbar

// 利用規約、プライバシーポリシーをwebviewで表示するactivity
class WebViewActivity : BaseActivity() {
    override val layoutResId: Int? = R.layout.activity_webview

    private lateinit var commonToolbar: CommonToolbar
    lateinit var webView: WebView
    lateinit var webViewProgress: LinearProgressIndicator

    /**
     * Stays an empty string until it is read from the intent; a title that matches neither button
     * string logs no event.
     */
    private var title = ""

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onResume() {
        super.onResume()
        when (title)  {
            // The title is compared with localized strings, so a title passed in from elsewhere
            // must be exactly one of these two to be counted.
            getString(R.string.using_terms_button_title) -> AdjustConstants.addAdjustEvent(this, "terms_of_service_screen", arrayOf(), "WebViewActivity", true)
            getString(R.string.using_policy_button_title) -> AdjustConstants.addAdjustEvent(this, "privacy_policy_screen", arrayOf(), "WebViewActivity", true)
        }
    }

    override fun onViewReady() {

        commonToolbar = findViewById(R.id.common_toolbar)
        webView = findViewById(R.id.web_view)
        webViewProgress = findViewById(R.id.web_view_progress)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15のedge-to-edge対応
            ViewCompat.setOnApplyWindowInsetsListener(
                findViewById<View>(R.id.web_view_layout),
                TermsDispatcher(0)
            )
        }

        // 前画面から受け取ったパラメータでまずtoolbarを初期化
        title = intent.getStringExtra("title") ?: ""
        // A missing url extra falls back to an empty string, which is still passed to loadUrl.
        val url = intent.getStringExtra("url") ?: ""

        commonToolbar.onFinishMode(title)
        commonToolbar.buttonLeftOnClick = UsingTermsAction(this, 4)

        // web viewの出す縦スクロールバーを消す
        webView.isVerticalScrollBarEnabled = false

        // プログレスバーを表示
        webViewProgress.visibility = View.VISIBLE
        webView.settings.javaScriptEnabled = true

        // ユーザーエージェントの最後に文字列を追加
        webView.settings.userAgentString = "${webView.settings.userAgentString} StageCompanion/Android/1.4.1"

        // Visibility cycle: onPageStarted hides the page and any error page and shows the progress
        // bar, and onPageFinished shows the page and hides the progress bar.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    webView.visibility = View.VISIBLE
                    webViewProgress.visibility = View.GONE
                } catch (e : NullPointerException) {
                    e.printStackTrace()
                }
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                try {
                    webView.visibility = View.GONE
                    webViewProgress.visibility = View.VISIBLE
                    hideErrorPage()
                } catch (e : NullPointerException) {
                    e.printStackTrace()
                }
            }
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures show the error page; failed subresources such as images
                // leave the page as it is.
                if (request?.isForMainFrame == true) {
                    webViewProgress.visibility = View.GONE
                    // Retry is RetryAction case 2, which shows the progress bar and reloads;
                    // onPageStarted then hides this error page again.
                    showErrorPage(RetryAction(this@WebViewActivity, 2))
                }
            }
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The extra comes from the last hit test. A load with no hit target keeps the
                // default handling inside the WebView. One with a target opens in the external
                // browser, and returning true stops the WebView from loading it.
                val hitExtra = view?.hitTestResult?.extra
                if (hitExtra == null || request == null || request.url == null) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                Utils.startBrowser(this@WebViewActivity, request.url.toString())
                return true
            }
        }
        webView.loadUrl(url)
    }
}
