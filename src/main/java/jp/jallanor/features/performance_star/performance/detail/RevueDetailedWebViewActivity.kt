/*
 * Shows a revue page in a WebView, reading the title, URL, revue id and revue name from the
 * launching Intent. URLs under the two allowed site prefixes load inside the WebView. Any other
 * start URL, and any later navigation outside those prefixes, goes to the external browser and is
 * logged as an analytics event, with the start URL cut to 100 characters. The WebViewClient
 * switches between the progress bar and the page as loading starts and finishes, and shows a
 * reload page when the main frame fails. onViewReady runs setupWebView before the first load, so
 * JavaScript, the user agent and the client are in place.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.HttpAuthHandler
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

class RevueDetailedWebViewActivity : BaseActivity() {
    override val layoutResId: Int? = R.layout.activity_revue_datiled_web_view

    /**
     * The views are bound in onViewReady. revueId and revueName stay empty until read from the
     * Intent, and every analytics event here reuses them.
     */
    lateinit var commonToolbar: CommonToolbar
    lateinit var webView: WebView
    lateinit var webViewProgress: LinearProgressIndicator
    var revueId: String = ""
    var revueName: String = ""

    override fun onViewReady() {
        commonToolbar = findViewById(R.id.common_toolbar)
        webView = findViewById(R.id.web_view)
        webViewProgress = findViewById(R.id.web_view_progress)

        // Handle edge-to-edge insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The listener returns the insets unchanged, so on API 35 and later this layout is not
            // padded for them.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.revue_detailed_web_view_layout)) { v, insets ->
                insets
            }
        }

        val title = intent.getStringExtra("title") ?: ""
        val passedUrl = intent.getStringExtra("url") ?: ""
        revueId = intent.getStringExtra("adjustEventSendId") ?: ""
        revueName = intent.getStringExtra("adjustEventSendTitle") ?: ""

        commonToolbar.onFinishMode(title)
        commonToolbar.buttonLeftOnClick = { PerformanceDetailAction(this, 3).invoke() }
        webView.isVerticalScrollBarEnabled = false
        webViewProgress.visibility = View.VISIBLE
        // setupWebView reads the same url extra again from the Intent, so both places see the same
        // string.
        setupWebView()
        passedUrl.let { url ->
            if (url.startsWith("https://theater.example/") ||
                url.startsWith("https://stg.theater.example/")
            ) {
                webView.loadUrl(url)
            } else {
                Utils.startBrowser(this, url)
                // Only the first 100 characters are logged; a 150-character URL keeps indices 0 to
                // 99.
                val safeUrl = if (url.length > 100) url.substring(0, 100) else url
                AdjustConstants.addAdjustEvent(
                    this, "open_external_url", arrayOf(
                        Pair("method", "revue_schedule"),
                        Pair("url", safeUrl),
                        Pair("fromId", revueId),
                        Pair("fromTitle", revueName)
                    )
                )
                // Nothing loads here, so the screen closes and Back from the browser returns to
                // the screen that opened it.
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the browser or another app logs the
        // screen again.
        AdjustConstants.addAdjustEvent(
            this, "revue_schedule_screen", arrayOf(
                Pair("revue_id", revueId),
                Pair("revue_name", revueName)
            ), "RevueDetailedWebViewActivity", true
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.settings.javaScriptEnabled = true
        // Kept separately because the external-link event logs this start URL, not the link that
        // was tapped.
        val originalUrl = intent.getStringExtra("url") ?: ""
        val userAgent = webView.settings.userAgentString
        // The app marker is appended to the WebView's default user agent string rather than
        // replacing it.
        webView.settings.userAgentString =
            "$userAgent TheaterApp/Android/1.4.1"
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    webView.visibility = View.VISIBLE
                    webViewProgress.visibility = View.GONE
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                try {
                    // Each new page hides the WebView and any error page until onPageFinished
                    // shows the WebView again.
                    webView.visibility = View.GONE
                    webViewProgress.visibility = View.VISIBLE
                    hideErrorPage()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failures of subresources such as images are ignored; only a main-frame failure
                // hides the progress bar and shows the reload page.
                if (request?.isForMainFrame == true) {
                    webViewProgress.visibility = View.GONE
                    showErrorPage(RevueDetailedReloadCallback(this@RevueDetailedWebViewActivity, 1))
                }
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?
            ) {
                val username = ""
                val passwordBasic = ""

                if (username.isNotEmpty() && passwordBasic.isNotEmpty() && handler != null) {
                    handler.proceed(username, passwordBasic)
                }
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning true stops the WebView from loading the URL itself. Allowed prefixes,
                // and a null request or URL, get the default behavior and load in place.
                request?.url?.let { uri ->
                    val url = uri.toString()
                    if (url.startsWith("https://theater.example/") ||
                        url.startsWith(
                            "https://stg.theater.example/"
                        )
                    ) {
                        return super.shouldOverrideUrlLoading(view, request)
                    } else {
                        // If opening the browser or logging fails, the error is printed and the
                        // load is still cancelled.
                        try {
                            Utils.startBrowser(
                                this@RevueDetailedWebViewActivity,
                                uri.toString()
                            )
                            val safeUrl =
                                if (originalUrl.length > 100) originalUrl.substring(
                                    0,
                                    100
                                ) else originalUrl
                            AdjustConstants.addAdjustEvent(
                                this@RevueDetailedWebViewActivity, "open_external_url", arrayOf(
                                    Pair("method", "revue_schedule"),
                                    Pair("url", safeUrl),
                                    Pair("fromId", revueId),
                                    Pair("fromTitle", revueName)
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
