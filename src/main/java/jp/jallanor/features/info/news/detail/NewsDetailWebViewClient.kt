/*
 * Drives the news detail screen around the WebView. Page start hides the WebView, shows progress
 * and clears the error page; page finish reverses that and syncs the back and forward controls
 * with the history. A main-frame error shows the error page with a retry action. Tapped news
 * article links load inside the WebView, while other links open in the browser and log an
 * analytics event. When the last hit test has no extra, history is not recorded and link
 * interception is skipped.
 */
package jp.jallanor.features.info.news.detail

import android.graphics.Bitmap
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.action.DeferredAction
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Utils

class NewsDetailWebViewClient(private val activity: NewsDetailActivity) : WebViewClient() {
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // ヒットテスト結果がある場合のみ履歴を更新する
        if (view?.hitTestResult?.extra != null) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Any NullPointerException while reaching the activity's views is only logged, and the
        // remaining view updates in this block are skipped.
        try {
            activity.webView.visibility = View.VISIBLE

            activity.webViewProgress.visibility = View.GONE
            // The floating navigation button shows only when there is history in at least one
            // direction.
            activity.levitationButton.visibility =
                if (view?.canGoBack() == true || view?.canGoForward() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            activity.buttonBack.isEnabled = view?.canGoBack() == true
            activity.buttonForward.isEnabled = view?.canGoForward() == true
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        try {
            activity.webView.visibility = View.GONE
            activity.webViewProgress.visibility = View.VISIBLE
            activity.hideErrorPage()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Subresource failures such as images or scripts are ignored; only a main-frame failure
        // replaces the page with the error view.
        if (request?.isForMainFrame == true) {
            activity.webViewProgress.visibility = View.GONE
            activity.showErrorPage { DeferredAction(activity, 15).invoke() }
        }
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        if ("".isNotEmpty() && "".isNotEmpty() && handler != null) {
            handler.proceed("", "")
        }
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request != null && request.url != null) {
            // With no hit test extra, returning false lets the WebView load the URL itself,
            // without the news and external link handling below.
            if (view?.hitTestResult?.extra == null) {
                return false
            }
            // ニュースのリンクはWebView内で開く
            if (request.url.toString().startsWith("https://stg.news-portal.example/app/news/") ||
                request.url.toString().startsWith("https://news-portal.example/app/news/")
            ) {
                // The URL is loaded by hand and true is returned. The controls are updated right
                // away and are set again by onPageFinished once the page completes.
                view.loadUrl(request.url.toString())
                try {
                    activity.webViewProgress.visibility = View.VISIBLE
                    activity.levitationButton.visibility =
                        if (view.canGoBack() || view.canGoForward()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    activity.buttonBack.isEnabled = view.canGoBack()
                    activity.buttonForward.isEnabled = view.canGoForward()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
                return true
            } else {
                // 外部リンクはブラウザで開く
                Utils.startBrowser(activity, request.url.toString())
                // Both url and fromId carry the link cut to its first 100 characters; for example,
                // a 150-character URL is sent as characters 0 to 99.
                AdjustConstants.addAdjustEvent(activity, "open_external_url", arrayOf(
                    "method" to "news",
                    "url" to if (request.url.toString().length > 100) request.url.toString().substring(0, 100) else request.url.toString(),
                    "fromId" to if (request.url.toString().length > 100) request.url.toString().substring(0, 100) else request.url.toString(),
                ))
                // Returning true in both branches stops the WebView from also navigating to the
                // tapped URL.
                return true
            }
        }
        // Reached for a null request or URL.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
