/*
 * Shows the shop page in a WebView with a progress bar and toolbar, and restores the WebView state
 * when the fragment is recreated. The WebViewClient swaps between the page and the progress
 * indicator while loading. On main-frame failures it shows an error page with a reload action.
 * Link navigations are sent to the external browser, with a confirmation dialog until the user has
 * accepted once. Toolbar clicks and the view model factory go through ShopActionHandler, and
 * analytics events are recorded on setup, on resume and on each external open.
 */
package jp.jallanor.features.shop

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.action.DeferredAction
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.main.MainActivity
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog
import jp.jallanor.views.CommonToolbar

class ShopFragment : BaseFragment() {
    /**
     * These are assigned in setupViews. ShopActionHandler reads webView and webViewProgress, so
     * calling it before setupViews throws an uninitialized-property error.
     */
    lateinit var webView: WebView
    lateinit var commonToolbar: CommonToolbar
    lateinit var webViewProgress: LinearProgressIndicator

    val toolbarVisible: Boolean
        get() = true
    override val layoutId: Int = R.layout.fragment_shop

    override fun requiresActivityCallback(): Boolean = true
    /**
     * The view model is created lazily on first access. The cast is unchecked: the handler built
     * with type 1 returns ViewModelFactory as the factory.
     */
    @Suppress("UNCHECKED_CAST")
    private val viewModel by viewModels<ShopViewModel>(
        factoryProducer = ShopActionHandler(this, 1) as () -> ViewModelProvider.Factory
    )

    override fun setupViews(savedInstanceState: Bundle?) {
        webView = requireView().findViewById(R.id.web_view)
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        webViewProgress = requireView().findViewById(R.id.web_view_progress)

        commonToolbar.onShopMode(getString(R.string.bottom_navigation_shop))
        // The flag lives in the view model, which survives view recreation, so this screen event
        // is sent once per view model rather than on every setup.
        if(viewModel.autoRefresh) {
            requireContext().let {
                AdjustConstants.addAdjustEvent(it, "shop_screen", arrayOf())
            }
            viewModel.autoRefresh = false
        }
        webView.apply {
            settings.javaScriptEnabled = true
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            webViewProgress.visibility = View.VISIBLE
            // Keeps the default user agent and appends an app identifier.
            settings.userAgentString = settings.userAgentString + " SampleApp/Android/1.4.1"
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    try {
                        webView.visibility = View.VISIBLE
                        webViewProgress.visibility = View.GONE
                    } catch (ex: NullPointerException) {
                        ex.printStackTrace()
                    }
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    try {
                        webView.visibility = View.GONE
                        webViewProgress.visibility = View.VISIBLE
                        // Starting a new load clears any earlier error page, for example after the
                        // retry action reloads.
                        hideWebErrorPage()
                    } catch (ex: NullPointerException) {
                        ex.printStackTrace()
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // Only main-frame failures replace the page; failed images or scripts leave it
                    // shown. The retry runs handler type 2, which shows progress and reloads.
                    if (request?.isForMainFrame == true) {
                        webViewProgress.visibility = View.GONE
                        showWebErrorPage { ShopActionHandler(this@ShopFragment, 2)() }
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url
                    // Any navigation with a URL is opened externally, and returning true stops the
                    // WebView from loading it itself.
                    if (url != null) {
                        val sharedPrefs = SharedPreferences(requireContext())
                        // Until the flag is set, a dialog asks first. Its positive listener sets
                        // the flag, so later links open directly.
                        if (!sharedPrefs.shopConfirmFlag) {
                            CommonDialog()
                                .title(getString(R.string.goto_browser_title))
                                .message(getString(R.string.goto_browser_message))
                                .negativeTitle(getString(R.string.settings_logout_cancel))
                                .positiveTitle(getString(R.string.goto_ticket_dialog_positive_button))
                                .onPositiveListener(ShopUrlDialogListener(sharedPrefs, this@ShopFragment, url))
                                .show(parentFragmentManager)
                        } else {
                            Utils.startBrowser(requireContext(), url.toString())
                            // The logged URL is capped at 100 characters; a 150-character URL logs
                            // only its first 100.
                            val text = if (url.toString().length > 100) url.toString().substring(0, 100) else url.toString()
                            AdjustConstants.addAdjustEvent(requireContext(), "open_external_url", arrayOf(Pair("method", "shop"), Pair("url", text)))
                        }
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
        // A fresh start loads the shop page. On recreation, the state saved in onSaveInstanceState
        // restores the page and its history instead.
        if (savedInstanceState == null) {
            webView.loadUrl("https://shop.example/shop/default.aspx")
        } else {
            webView.restoreState(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        requireContext().let {
            AdjustConstants.addAdjustScreenEvent(it, "shop_screen", arrayOf(), "ShopFragment")

            // The handlers are reassigned on each resume. The left button opens the account screen
            // through handler type 0.
            commonToolbar.apply {
                onShopMode(getString(R.string.bottom_navigation_shop))
                buttonLeftOnClick = { ShopActionHandler(this@ShopFragment, actionType = 0)() }
                buttonRight1Click = { DeferredAction(this@ShopFragment, 27)() }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            webView.saveState(outState)
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
    }

    override fun onReady() {
        val activity = requireActivity()
        // Finishes the host only when it is MainActivity; any other host activity is left running.
        if (activity is MainActivity) {
            activity.finish()
        }
    }
}
