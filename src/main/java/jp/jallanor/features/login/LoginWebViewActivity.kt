/*
 * Hosts the single sign-on login page in a WebView and turns its final redirect into an app login.
 * onViewReady clears the cache and cookies, builds the start URL (optionally with the stored
 * refresh token) and installs a WebViewClient. That client's shouldOverrideUrlLoading routes each
 * navigation: fatal-error URLs show the in-layout error page, reset URLs wipe state and restart,
 * external URLs open in the browser, and the custom-scheme login redirect hands its tokens to
 * LoginViewModel. The view model's success events end in finishLogin and its error events in
 * resetWebView, which replays loginUrl from a clean state.
 */
package jp.jallanor.features.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils
import jp.jallanor.utils.getCurrentErrorTime
import kotlin.Pair

class LoginWebViewActivity : BaseActivity() {
    private val viewModel: LoginViewModel by viewModels()

    /**
     * Set once in onViewReady to the same start URL the client captures; resetWebView reloads it
     * after a failed account, common ID or collection lookup.
     */
    private var loginUrl: String = ""

    lateinit var webView: WebView
    private lateinit var buttonExit: ImageView

//    ネイティブの待機画面
    lateinit var webViewProgress: LinearProgressIndicator

//    エラー画面
    private lateinit var errorPage: FrameLayout
    /**
     * Shown over the page once the login redirect is accepted, while account info loads; only
     * resetWebView hides it again, and success finishes the activity instead.
     */
    private lateinit var coverView: View
    private lateinit var errorTitle: TextView
    private lateinit var errorMessage: TextView
    private lateinit var errorCode1: TextView
    private lateinit var errorRetryButton: TextView

    /**
     * Read from the "from_start" extra; passed to getAccountInfo, and when true finishLogin skips
     * the notification guidance screen.
     */
    var fromStart = false

    override val layoutResId: Int? = R.layout.activity_login_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = "login_screen"
        // Logged once per creation, while onResume below logs a screen event on every resume,
        // including a return from the external browser.
        AdjustConstants.addAdjustEvent(this, id, arrayOf(), javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        val id = "login_screen"
        AdjustConstants.addAdjustScreenEvent(this, id, arrayOf(), javaClass.simpleName)
    }

    override fun onViewReady() {
        // view
        webView = findViewById(R.id.web_view)
        buttonExit = findViewById(R.id.button_exit)
        webViewProgress = findViewById(R.id.web_view_progress)
        errorPage = findViewById(R.id.error_page)
        coverView = findViewById(R.id.cover_view)
        errorTitle = findViewById(R.id.error_title)
        errorMessage = findViewById(R.id.error_message)
        errorCode1 = findViewById(R.id.error_code)
        errorRetryButton = findViewById(R.id.error_retry_button)
        // Only on API 35 and later is the root padded by the system bar insets, so the page and
        // exit button are not drawn under the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val layout = findViewById<View>(R.id.login_web_view_layout)

            ViewCompat.setOnApplyWindowInsetsListener(layout) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }

        // init
        webView.clearCache(true)
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        // Any one of the three success events completes login, and any one of the three error
        // events restarts the login page from scratch.
        viewModel.accountInfoSuccess.observe(this, EventObserver { finishLogin() })
        viewModel.commonIdSuccess.observe(this, EventObserver { finishLogin() })
        viewModel.collectionListSuccess.observe(this, EventObserver { finishLogin() })
        viewModel.accountInfoError.observe(this, EventObserver { resetWebView() })
        viewModel.commonIdError.observe(this, EventObserver { resetWebView() })
        viewModel.collectionListError.observe(this, EventObserver { resetWebView() })
        observeViewModel(viewModel)

        val addRefreshToken = intent.getBooleanExtra("add_refresh_token", false)
        fromStart = intent.getBooleanExtra("from_start", false)

        val sharedPreferences = EncryptedSharedPreferences(this@LoginWebViewActivity)

        // The exit button's behaviour depends on addRefreshToken; see CloseDialogListener.
        buttonExit.setOnClickListener(CloseDialogListener(addRefreshToken, this))

        registerBackPressCallback { }

        webView.isVerticalScrollBarEnabled = false
        webViewProgress.visibility = View.VISIBLE
        webView.settings.javaScriptEnabled = true

        // The app suffix is added to the default agent string, and the error reports below read
        // the agent back from the view's settings.
        val userAgent = "${webView.settings.userAgentString} JallanorRevuePocket/Android/1.4.1"
        webView.settings.userAgentString = userAgent

        // Asks for a token response redirected to the app's custom scheme with host "login", which
        // shouldOverrideUrlLoading recognises further down.
        var startUrl = "https://id.kageki.hankyu.co.jp/sso/login?" +
            "client_id=jallanor_app&" +
            "response_type=token&" +
            "redirect_uri=jallanorRevuePocket%3A%2F%2Flogin"

        if (addRefreshToken) {
            // The stored refresh token is appended as stored, with no extra encoding.
            startUrl += "&refresh_token=${sharedPreferences.refreshToken}"
        }

        loginUrl = startUrl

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

            // A new main navigation hides the page behind the progress bar and clears any error
            // page, so a retry removes the stale error until onPageFinished shows the page.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                try {
                    webView.visibility = View.GONE
                    webViewProgress.visibility = View.VISIBLE
                    errorPage.visibility = View.GONE
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only main-frame failures are handled; failing images or scripts leave the page
                // as is. A null request still passes this check.
                if (request?.isForMainFrame == false) return
                // Query and fragment are dropped before logging, so host/path?x=1#top becomes
                // host/path, then both it and the agent are cut to 100 characters.
                val url = request?.url?.toString()?.substringBefore("?")?.substringBefore("#") ?: ""
                val cutUrl = if (url.length > 100) url.substring(0, 100) else url

                val userAgent = view?.settings?.userAgentString ?: ""
                val cutUserAgent = if (userAgent.length > 100) userAgent.substring(0, 100) else userAgent
                AdjustConstants.addAdjustEvent(
                    this@LoginWebViewActivity,
                    "login_webview_error",
                    pairs = arrayOf(
                        Pair("url", cutUrl),
                        Pair("error_code", error?.errorCode?.toString() ?: ""),
                        Pair("userAgent", cutUserAgent)
                    )
                )

                // The retry action is chosen when the error happens: on the SSO host it restarts
                // from the start URL, elsewhere it reloads the current page.
                val onRetry: () -> Unit = if (webView.url.toString().contains("https://id.kageki.hankyu.co.jp/")) {
                    { webView.loadUrl(startUrl) }
                } else {
                    { webView.reload() }
                }
                errorPage.visibility = View.VISIBLE
                errorTitle.text = getString(R.string.fatal_error_title)
                errorMessage.text = buildErrorMessage(this@LoginWebViewActivity, view?.url ?: "")
                errorCode1.text = buildErrorCodeText(this@LoginWebViewActivity, view?.url ?: "", error?.errorCode)
                errorRetryButton.setOnClickListener { onRetry() }
            }

            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                if (("".isNotEmpty()) && ("".isNotEmpty())){
                    handler?.proceed("", "")
                }
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }

            // Checks run in this order: fatal list, reset list, external list, refresh-token
            // injection, login redirect, error parameters. Returning true cancels the WebView's
            // own load; false lets it proceed.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                DataRepository.pocketConfig?.let { pocketConfig ->
                    pocketConfig.fatalErrorURLList?.let { fatalErrorUrlList ->
                        if (fatalErrorUrlList.contains(request?.url.toString())) {
                            val url = request?.url?.toString() ?: ""
                            val cutUrl = if (url.length > 100) url.substring(0, 100) else url
                            val userAgent = view?.settings?.userAgentString ?: ""
                            val cutUserAgent = if (userAgent.length > 100) userAgent.substring(0, 100) else userAgent
                            // Error code "F" marks this case in analytics, and the null code
                            // passed below makes buildErrorCodeText use its format without a
                            // number.
                            AdjustConstants.addAdjustEvent(
                                this@LoginWebViewActivity,
                                "login_webview_error",
                                pairs = arrayOf(
                                    Pair("url", cutUrl),
                                    Pair("error_code", "F"),
                                    Pair("userAgent", cutUserAgent)
                                )
                            )
                            errorPage.visibility = View.VISIBLE
                            errorTitle.text = getString(R.string.fatal_error_title)
                            errorMessage.text = buildErrorMessage(this@LoginWebViewActivity, request?.url.toString())
                            errorCode1.text = buildErrorCodeText(this@LoginWebViewActivity, request?.url.toString(), null)
                            errorRetryButton.setOnClickListener { webView.loadUrl(startUrl) }
                            return true
                        }
                    }
                }

                DataRepository.pocketConfig?.let { pocketConfig ->
                    pocketConfig.resetURLList?.let { resetURLList ->
                        if (resetURLList.contains(request?.url.toString())) {
                            CookieManager.getInstance().removeAllCookies(null)
                            CookieManager.getInstance().flush()
                            webView.clearCache(true)
                            webView.loadUrl(startUrl)
                            return true
                        }
                    }
                }

                // Unlike the two lists above, external entries match as substrings, and the first
                // entry found in the URL sends it to the system browser.
                val openWithBrowser = DataRepository.pocketConfig?.externalURLList?.firstOrNull { (request?.url?.toString() ?: "").contains(it) }
                if (openWithBrowser != null) {
                    Utils.startBrowser(this@LoginWebViewActivity, request?.url.toString())
                    return true
                } else {
                    // Only the part of the literal before "?" is compared, so any URL containing
                    // that SSO login path matches, and only when a refresh token is stored.
                    if (request?.url.toString().contains("https://id.kageki.hankyu.co.jp/sso/login?client_id=jallanor&response_type=token&state=new&redirect_uri=https%3A%2F%2Fid.kageki.hankyu.co.jp%2Fsso%2Fcallback%3Fstate%3Dnew".substringBefore("?")) &&
                        sharedPreferences.refreshToken.isNullOrEmpty().not()
                    ) {
                        val query = request?.url?.getQueryParameter("refresh_token")
                        // A URL that already carries refresh_token loads unchanged, which keeps
                        // the token from being appended again.
                        if (query.isNullOrEmpty().not()) {
                            return false
                        }
                        // The token is joined with "&", so the URL is expected to have a query
                        // already; the original navigation is cancelled in favour of this one.
                        webView.loadUrl(request?.url.toString() + "&refresh_token=${sharedPreferences.refreshToken}")

                        return true
                    }
                    val accessToken = request?.url?.getQueryParameter("access_token")
                    val refreshToken = request?.url?.getQueryParameter("refresh_token")
                    val expiresIn = request?.url?.getQueryParameter("expires_in")
                    // The scheme and host are compared ignoring case, and all three token
                    // parameters must be non-empty, or the redirect falls through to the error
                    // check.
                    val isLoginRedirect = request?.url?.scheme.equals("jallanorRevuePocket", ignoreCase = true) &&
                        request?.url?.host.equals("login", ignoreCase = true)

                    if (isLoginRedirect && accessToken.isNullOrEmpty().not() && refreshToken.isNullOrEmpty().not() && expiresIn.isNullOrEmpty().not()) {
                        AdjustConstants.addAdjustEvent(this@LoginWebViewActivity, "login_login", arrayOf())
                        // The access token is stored in accountId and the refresh token in
                        // loginId.
                        viewModel.accountId = accessToken ?: ""
                        viewModel.loginId = refreshToken ?: ""
                        try {
                            // For example "3600" sets 3600; a non-numeric value is caught and
                            // sessionTimeout keeps whatever it held before.
                            viewModel.sessionTimeout = expiresIn?.toInt() ?: -1
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        try {
                            coverView.visibility = View.VISIBLE
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                        // The result arrives later through the observers set up above, ending in
                        // finishLogin or resetWebView.
                        viewModel.getAccountInfo(this@LoginWebViewActivity, fromStart)
                        return true
                    }
                    val error = request?.url?.getQueryParameter("error")
                    val errorDescription = request?.url?.getQueryParameter("error_description")

                    // An OAuth-style error closes the screen without setting a result; the method
                    // then still returns false.
                    if (error.isNullOrEmpty().not() || errorDescription.isNullOrEmpty().not()) {
                        this@LoginWebViewActivity.finish()
                    }
                }
                return false
            }
        }
        webView.loadUrl(startUrl)
    }

    /**
     * With addRefreshToken the exit goes through the back-press path without setting a result
     * here; otherwise it sets RESULT_OK and finishes.
     */
    private class CloseDialogListener(
        val addRefreshToken: Boolean,
        val activity: Activity,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (addRefreshToken) {
                activity.onBackPressed()
            } else {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    companion object {
        const val UNSET_CODE = 0

        /**
         * The SSO host is matched as a substring anywhere in the URL; every other URL gets the
         * generic message.
         */
        fun buildErrorMessage(context: Context, url: String): String {
            return if (url.contains("https://id.kageki.hankyu.co.jp/")) {
                context.getString(R.string.web_view_common_id_error_message)
            } else {
                context.getString(R.string.web_view_other_error_message)
            }
        }

        /**
         * Joins the current time text and a category letter: C for the SSO host, T for the three
         * ticket hosts, O otherwise. With a null code the formats without a number are used; for
         * example code -2 on a ticket host fills the code format with "T" and -2.
         */
        fun buildErrorCodeText(context: Context, url: String, errorCode: Int?): String {
            return if (errorCode == null) {
                val errorTime = String.format(context.getString(R.string.web_view_error_time_without_code_format), getCurrentErrorTime())
                val errorCodePrefix = if (url.contains("https://id.kageki.hankyu.co.jp/")) {
                    context.getString(R.string.web_view_error_code_without_code_format, "C")
                } else if (url.contains("https://www.jallanor-ticket.com/") || url.contains("https://www2.jallanor-ticket.com/") || url.contains("https://www3.jallanor-ticket.com/")) {
                    context.getString(R.string.web_view_error_code_without_code_format, "T")
                } else {
                    context.getString(R.string.web_view_error_code_without_code_format, "O")
                }
                "$errorTime$errorCodePrefix"
            } else {
                val errorTime = String.format(context.getString(R.string.web_view_error_time_format), getCurrentErrorTime())
                val errorCodePrefix = if (url.contains("https://id.kageki.hankyu.co.jp/")) {
                    context.getString(R.string.web_view_error_code_format, "C", errorCode)
                } else if (url.contains("https://www.jallanor-ticket.com/") || url.contains("https://www2.jallanor-ticket.com/") || url.contains("https://www3.jallanor-ticket.com/")) {
                    context.getString(R.string.web_view_error_code_format, "T", errorCode)
                } else {
                    context.getString(R.string.web_view_error_code_format, "O", errorCode)
                }
                "$errorTime$errorCodePrefix"
            }
        }
    }

    /**
     * Also removes session cookies, then reloads the login URL and restores the loading state:
     * progress shown, page, error page and cover hidden until onPageFinished shows the page.
     */
    fun resetWebView() {
        webView.clearCache(true)
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().removeSessionCookies(null)
        CookieManager.getInstance().flush()
        webView.loadUrl(loginUrl)
        webViewProgress.visibility = View.VISIBLE
        webView.visibility = View.GONE
        errorPage.visibility = View.GONE
        coverView.visibility = View.GONE
    }

    fun finishLogin() {
        // The guidance screen is started before finish, so it appears once this activity closes,
        // and only if it has not been shown before and the login was not opened with from_start.
        if (SharedPreferences(this).notificationGuidanceDisplayedFlag.not() && fromStart.not()) {
            val intent = Intent(this, NotificationSettingActivity::class.java)
            intent.putExtra("from_start", false)
            startActivity(intent)
        }
        setResult(Activity.RESULT_OK)
        // Set together with RESULT_OK on every successful login, just before the activity
        // finishes.
        DataRepository.loginCompleted = true
        finish()
    }
}
