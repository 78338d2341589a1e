/*
 * Hosts the ticket site in a WebView, with a progress bar, a no-login page and an error page laid
 * over it. setupViews uses the views bound in initViews, so it must run after them. It reads the
 * pending ticket url, sets up both web clients, and connects the view model events and the login
 * status to the observer classes. Those classes pick what to show and load it through loadUrl or
 * loadPage. The page callbacks keep the progress bar, the error page and the toolbar buttons in
 * step with the WebView. JavaScript dialogs become native AlertDialogs, and each must answer its
 * JsResult.
 */
package jp.jallanor.features.ticket

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.progressindicator.LinearProgressIndicator
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonToolbar

/**
 * Ticket tab: the ticket site in a WebView. The login status picks the no-login page, the error
 * page or the site (TicketStateObserver); the account check picks the site's entry page
 * (TicketWebViewProgressObserver).
 */
class TicketFragment : BaseFragment() {
    /**
     * These views are bound in initViews. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commonToolbar: CommonToolbar
    lateinit var webView: WebView
    lateinit var webViewProgress: LinearProgressIndicator
    lateinit var noLoginPage: View
    lateinit var errorPage: View
    lateinit var errorTitle: TextView
    lateinit var errorMessage: TextView
    lateinit var errorCode1: TextView
    lateinit var errorRetryButton: TextView

    /** The page the toolbar's home and the retry buttons go back to. */
    var homeUrl = ""

    /** A ticket page asked for from a notification; read once, when the tab is made. */
    var ticketUrl = ""

    /**
     * Read from ApiRepository on every access and never cached.
     */
    val isLoggedIn: Boolean
        get() = ApiRepository.isLoggedIn()

    /**
     * Because of erasure, the cast checks only that the object is a no-argument function. Its
     * return type is not checked.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel by viewModels<TicketViewModel>(
        factoryProducer = TicketNavigationAction(this, 0) as () -> ViewModelProvider.Factory
    )

    override val layoutId: Int? = R.layout.fragment_ticket

    override fun requiresActivityCallback(): Boolean = false

    override fun initViews() {
        val view = requireView()
        commonToolbar = view.findViewById(R.id.common_toolbar)
        webView = view.findViewById(R.id.web_view)
        webViewProgress = view.findViewById(R.id.web_view_progress)
        noLoginPage = view.findViewById(R.id.no_login_page)
        errorPage = view.findViewById(R.id.error_page)
        errorTitle = view.findViewById(R.id.error_title)
        errorMessage = view.findViewById(R.id.error_message)
        errorCode1 = view.findViewById(R.id.error_code)
        errorRetryButton = view.findViewById(R.id.error_retry_button)
    }

    override fun setupViews(bundle: Bundle?) {
        // Copied once here, so later changes to DataRepository.ticketUrl are not seen until the
        // view is set up again.
        ticketUrl = DataRepository.ticketUrl
        commonToolbar.onTicketMode(getString(R.string.bottom_navigation_ticket))
        requireView().findViewById<View>(R.id.no_login_button).setOnClickListener(TicketClickHandler(this, 1))
        requireView().findViewById<View>(R.id.no_login_browser_button).setOnClickListener(TicketBrowserClickListener(this))

        // JavaScript and DOM storage are enabled for the site's pages.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Every new page starts with the progress bar shown and any earlier error page hidden.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                webViewProgress.visibility = View.VISIBLE
                hideWebErrorPage()
            }

            override fun onPageFinished(view: WebView, url: String) {
                webViewProgress.visibility = View.GONE
                // Once a page finishes, reload is shown. Back is shown only when the WebView has
                // history to go back to.
                updateToolbarButtons(true, webView.canGoBack())
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a failed page shows the error page; failed images or scripts are ignored.
                if (request?.isForMainFrame == true) {
                    webViewProgress.visibility = View.GONE
                    // This lambda is what the error page runs for a retry.
                    showWebErrorPage { TicketActions(this@TicketFragment, 3)() }
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Returning true tells the WebView the app shows the dialog itself, and the page waits
            // until result is answered. The dialog cannot be cancelled, so the user must press OK
            // to close it.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, JsPromptClickListener(result, 1))
                    .show()
                return true
            }

            // Confirm adds a cancel button, so the page receives either answer.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, JsPromptClickListener(result, 1))
                    .setNegativeButton(android.R.string.cancel, JsDialogClickListener(result, 0))
                    .show()
                return true
            }

            override fun onJsPrompt(
                view: WebView, url: String, message: String, defaultValue: String?, result: JsPromptResult
            ): Boolean {
                // The field starts with the page's default text. OK sends the edited text back
                // through confirm.
                val input = EditText(requireContext()).apply { setText(defaultValue) }
                AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setView(input)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm(input.text.toString()) }
                    .setNegativeButton(android.R.string.cancel, JsPromptClickListener(result, 0))
                    .show()
                return true
            }
        }

        // Both events are observed with the view's lifecycle, so they stop when the view is
        // destroyed.
        viewModel.successEvent.observe(viewLifecycleOwner, EventObserver { TicketWebViewProgressObserver(this)(it) })
        viewModel.errorEvent.observe(viewLifecycleOwner, EventObserver { TicketStateObserver(this, 1)(it) })
        observeViewModel(viewModel)
        // The newest login status decides the page each time the view is made.
        ApiRepository.loginStatusLiveData.observe(viewLifecycleOwner) { TicketStateObserver(this, 0)(it.peekContent()) }
        // When no status has been posted yet, the live data observer above has nothing to deliver.
        // The state is then taken from isLoggedIn, so a page shows at once.
        if (ApiRepository.loginStatusLiveData.value == null) {
            TicketStateObserver(this, 0)(
                if (isLoggedIn) ApiRepository.LoginStatus.LOGIN else ApiRepository.LoginStatus.NO_LOGIN
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The toolbar clicks are set again on every resume.
        commonToolbar.buttonLeftOnClick = { TicketActions(this, 0)() }
        commonToolbar.buttonRight1Click = { TicketActions(this, 1)() }
    }

    /** Shows the reload button when [isReloadVisible] and the back button when [isBackVisible]. */
    fun updateToolbarButtons(isReloadVisible: Boolean, isBackVisible: Boolean) {
        // For example, after the first page loads, the call is (true, false): reload is shown, and
        // back is hidden and disabled.
        commonToolbar.buttonRight1.visibility = if (isReloadVisible) View.VISIBLE else View.GONE
        commonToolbar.buttonLeft.visibility = if (isBackVisible) View.VISIBLE else View.GONE
        commonToolbar.buttonLeft.isEnabled = isBackVisible
    }

    fun loadUrl(url: String) {
        // The bar is shown at once, before onPageStarted, so it appears while the load is
        // starting.
        webViewProgress.visibility = View.VISIBLE
        webView.loadUrl(url)
    }

    /** Loads [url] afresh, leaving an error page shown before. */
    fun loadPage(url: String) {
        // Besides hideWebErrorPage, this fragment's own errorPage view is hidden directly, so no
        // error view stays over the new load.
        hideWebErrorPage()
        errorPage.visibility = View.GONE
        loadUrl(url)
    }
}
