package jp.jallanor.features.login

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.action.DeferredAction
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.terms.TermsDispatcher
import jp.jallanor.views.CommonToolbar

/**
 * Logs out of the SSO site in a web view (settings' log out). Closing it once the page has loaded
 * (DeferredAction 17) returns RESULT_OK, and AccountTopFragment then clears the app's login data.
 */
class LogoutWebViewActivity : BaseActivity() {
    override val layoutResId: Int? = R.layout.activity_logout_web_view

    private lateinit var commonToolbar: CommonToolbar
    lateinit var webView: WebView
    lateinit var loadingProgress: FrameLayout

    override fun onViewReady() {
        commonToolbar = findViewById(R.id.common_toolbar)
        webView = findViewById(R.id.web_view)
        loadingProgress = findViewById(R.id.loading_progress)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.web_view_layout), TermsDispatcher(0))
        }

        commonToolbar.onCloseMode(getString(R.string.settings_logout_title))
        commonToolbar.buttonLeftOnClick = { DeferredAction(this, 17).invoke() }
        registerBackPressCallback { DeferredAction(this, 17).invoke() }

        webView.settings.javaScriptEnabled = true
        webView.settings.userAgentString = "${webView.settings.userAgentString} JallanorRevuePocket/Android/1.4.1"
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadingProgress.visibility = View.VISIBLE
                hideErrorPage()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadingProgress.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // A failed logout page can be retried; closing then returns no result.
                if (request?.isForMainFrame == true) {
                    failed = true
                    showErrorPage {
                        failed = false
                        webView.reload()
                    }
                }
            }
        }
        loadingProgress.visibility = View.VISIBLE
        webView.loadUrl(LOGOUT_URL)
    }

    private var failed = false

    /** Returns RESULT_OK when the SSO logout page was shown, so the caller logs the app out too. */
    fun finishWithResult() {
        if (!failed) setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val LOGOUT_URL = "https://id.kageki.hankyu.co.jp/sso/logout"
    }
}
