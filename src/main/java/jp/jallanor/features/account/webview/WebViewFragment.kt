/*
 * Shows the URL from the navigation arguments in a web view inside AccountActivity. While a page
 * loads, the view is hidden and a progress bar is shown. If the main frame fails, an error page is
 * shown that reloads the view. Link taps are routed either into this view or to an external
 * browser. parentActivity is set in onActivityCreated, and both onPause and onResume rely on it.
 * Each time the screen resumes, the shared toolbar title and its back action are reapplied, and
 * they are turned off again on pause.
 */
package jp.jallanor.features.account.webview

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.navigation.fragment.navArgs

import com.google.android.material.progressindicator.LinearProgressIndicator

import androidx.navigation.fragment.findNavController

import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Utils

class WebViewFragment : BaseFragment() {

    val toolbarVisible: Boolean = true
    lateinit var webView: WebView
    lateinit var webViewProgress: LinearProgressIndicator
    private val navArgs by this.navArgs<WebViewFragmentArgs>()
    private lateinit var parentActivity: AccountActivity

    override val layoutId: Int? = R.layout.fragment_webview

    override fun requiresActivityCallback(): Boolean = true

    override fun onActivityCreated() {
        parentActivity = requireActivity() as AccountActivity
    }

    override fun initViews() {
        with(requireView()) {
            webView = findViewById(R.id.web_view)
            webViewProgress = findViewById(R.id.web_view_progress)
        }

        // Placed before loadUrl so the first page already runs with scripts enabled.
        webView.settings.javaScriptEnabled = true
        webViewProgress.visibility = View.VISIBLE

        // Appends a fixed suffix to the default user agent, so requests from this view carry both.
        val userAgent =
            webView.settings.userAgentString + " StageCompanion/Android/1.4.1"
        webView.settings.userAgentString = userAgent
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                this@WebViewFragment.apply {
                    try {
                        // Hides the half-loaded page and clears any earlier error page until
                        // onPageFinished shows the view again.
                        this.webView.visibility = View.GONE
                        this.webViewProgress.visibility = View.VISIBLE
                        this.hideWebErrorPage()
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                this@WebViewFragment.apply {
                    super.onPageFinished(view, url)

                    try {
                        this.webView.visibility = View.VISIBLE
                        this.webViewProgress.visibility = View.GONE
                    } catch (ne: NullPointerException) {
                        ne.printStackTrace()
                    }
                }
            }

            override fun onReceivedError(
                webView: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(webView, request, error)
                // Only main-frame failures replace the page; failed subresources such as images
                // leave the page as it is.
                if (request?.isForMainFrame == true) {
                    webViewProgress.visibility = View.GONE
                    showWebErrorPage { this@WebViewFragment.webView.reload() }
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url?.toString()
                // Pages of the official site stay inside the web view
                val isOfficialSite =
                    url.let { it?.contains(Constants.FAQ_WHITE_URL1) == true || it?.contains(Constants.FAQ_WHITE_URL2) == true }
                // With needJumpBrowser set, any URL outside the two allowed addresses opens
                // externally, and returning true keeps this view from loading it. A null URL
                // counts as not allowed. Otherwise the view loads the URL itself. super runs only
                // when the request or its URL is null.
                if (navArgs.needJumpBrowser && !isOfficialSite) {
                    request?.url?.let { uri ->
                        Utils.startBrowser(requireContext(), uri.toString())
                        return true
                    }
                } else {
                    request?.url?.let { uri ->
                        view?.loadUrl(uri.toString())
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        webView.loadUrl(navArgs.url)
    }

    /**
     * Bound to the toolbar's left button in onResume, so that button leaves this screen.
     */
    override fun onReady() {
        findNavController().navigateUp()
    }

    override fun onPause() {
        super.onPause()
        // Stops the toolbar from calling into this fragment while it is not in the foreground.
        parentActivity.commonToolbar.disableAllActions()
    }

    override fun onResume() {
        super.onResume()

        // Records the screen event on every resume, not only the first.
        AdjustConstants.addAdjustEvent(requireContext(), "faq_inquiry_screen", arrayOf(), "WebViewFragment", true)

        parentActivity.commonToolbar.apply {
            onTitleMode(navArgs.title, true)
            buttonLeftOnClick = { onReady() }
        }
    }
}
