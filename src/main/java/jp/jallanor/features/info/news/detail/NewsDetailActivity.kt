/*
 * Shows one news item that arrives in the launching intent. onViewReady stores the item on the
 * view model, records its url as read in Realm and logs analytics events. It then opens the url in
 * the WebView or hands it to the external browser. Buttons and LiveData streams are wired to
 * helper listener, observer and callback objects, each built with this activity and an integer
 * kind. onResume registers the login-status observer again and syncs the loading and collected
 * state, onPause removes the login-status observers, and onDestroy clears
 * DataRepository.newsCollected.
 */
package jp.jallanor.features.info.news.detail

import android.content.Intent
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.progressindicator.LinearProgressIndicator

import java.util.Calendar

import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.database.RealmManager
import jp.jallanor.models.ImportantReadNewsModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.Utils

class NewsDetailActivity : BaseActivity() {
    override val layoutResId: Int?
        get() = R.layout.activity_news_detail

    /**
     * The factory comes from NewsDetailAction(this).invoke() cast to ViewModelProvider.Factory, so
     * any other return type throws ClassCastException. viewModels creates the view model lazily,
     * on first access.
     */
    val viewModel by viewModels<NewsDetailViewModel> { NewsDetailAction(this).invoke() as ViewModelProvider.Factory }

    lateinit var buttonExit: ImageView
    lateinit var buttonShare: ImageView
    lateinit var buttonCollection: ImageView
    lateinit var buttonBack: ImageView
    lateinit var buttonForward: ImageView
    lateinit var webView: WebView
    lateinit var webViewProgress: LinearProgressIndicator
    lateinit var loadingProgress: FrameLayout
    lateinit var levitationButton: CardView

    var isPageLoaded = false
    var isReloading = false

    /**
     * The lateinit views are all assigned first, because the listeners, observers and WebView
     * setup below read them.
     */
    override fun onViewReady() {
        buttonExit = findViewById(R.id.button_exit)
        buttonShare = findViewById(R.id.button_share)
        buttonCollection = findViewById(R.id.button_collection)
        buttonBack = findViewById(R.id.button_back)
        buttonForward = findViewById(R.id.button_forward)
        webView = findViewById(R.id.web_view)
        webViewProgress = findViewById(R.id.web_view_progress)
        loadingProgress = findViewById(R.id.loading_progress)
        levitationButton = findViewById(R.id.levitation_button)

        // The root layout is padded by the system bar insets only on API 35 and later, so content
        // sits clear of the status and navigation bars. Returning the insets unchanged keeps them
        // available to child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.news_detailed_layout)) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }

        observeViewModel(viewModel)

        // The typed getSerializableExtra needs API 33. If the extra is missing, both branches give
        // null. A value of another type gives null on the typed path but throws ClassCastException
        // on the cast path.
        @Suppress("DEPRECATION")
        viewModel.news =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getSerializableExtra("PARAM_DATA", NewsResponseModel.News::class.java)
            } else {
                intent?.getSerializableExtra("PARAM_DATA") as NewsResponseModel.News?
            }

        // 重要な通知のニュースの場合に既読とする
        val news = viewModel.news
        // Only an item with a url is recorded, stamped with the current time in milliseconds.
        if (news?.url != null) {
            RealmManager.saveImportantReadNews(
                ImportantReadNewsModel(news.url!!, Calendar.getInstance().timeInMillis)
            )
        }

        // A missing url is logged as an empty string, so these events always get a non-null value.
        AdjustConstants.addAdjustSelectContentEvent(this, viewModel.news?.url ?: "", "news")
        AdjustConstants.addAdjustEvent(
            this,
            "newsdetail_screen",
            arrayOf(Pair("url", viewModel.news?.url ?: ""))
        )

        buttonExit.setOnClickListener {
            finish()
        }

        // Shares the title and url, loading the news first when the title is missing.
        buttonShare.setOnClickListener(NewsDetailActionClickListener(this, 0))

        // Adds or removes the news after a login check.
        buttonCollection.setOnClickListener(NewsDetailClickListener(this, 1))

        // The history check makes the button a no-op at the start of the history; the forward
        // button below works the same way.
        buttonBack.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }

        buttonForward.setOnClickListener {
            if (webView.canGoForward()) {
                webView.goForward()
            }
        }

        // The collection button's tint is updated on each change of the collected state.
        viewModel.collected.observe(this) {
            buttonCollection.setColorFilter(
                if (it) {
                    ContextCompat.getColor(this, R.color.collect_tint_active)
                } else {
                    ContextCompat.getColor(this, R.color.collect_tint_inactive)
                }
            )
        }

        // WebViewの設定
        webViewProgress.visibility = View.VISIBLE

        // With JavaScript, overview mode and wide viewport enabled, pages scale to the screen
        // width. The app's suffix is appended to the default user agent instead of replacing it.
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.userAgentString = webView.settings.userAgentString + " StagePocket/Android/1.4.1"
        webView.webViewClient = NewsDetailWebViewClient(this)

        if ((viewModel.news?.url ?: "").startsWith("https://stg.theater-news.example/app/news/") ||
            (viewModel.news?.url ?: "").startsWith("https://theater-news.example/app/news/")
        ) {
            // News pages of the own site open inside the WebView
            webView.loadUrl(viewModel.news?.url ?: "")
        } else {
            // Other urls open in the external browser
            val url = viewModel.news?.url ?: ""
            Utils.startBrowser(this, url)
            // Both url and fromId are cut to their first 100 characters, so a 150-character url is
            // logged as its first 100 and shorter urls are logged whole.
            AdjustConstants.addAdjustEvent(
                this,
                "open_external_url",
                arrayOf(
                    Pair("method", "news"),
                    Pair("url", if (url.length > 100) url.substring(0, 100) else url),
                    Pair(
                        "fromId",
                        if (url.length > 100) url.substring(0, 100) else url
                    )
                )
            )
        }

        // Each observer or callback gets an integer kind that tells it which stream it handles.
        // Login status and the collect, error and response streams pass through EventObserver,
        // while loadingState and collected go to their observer directly.
        ApiRepository.loginStatusLiveData.observe(this, EventObserver(NewsDetailObserver(this, 0)))
        DataRepository.loadingState.observe(this, NewsDetailObserver(this, 2))
        viewModel.collected.observe(this, NewsDetailObserver(this, 1))
        viewModel.collectEvent.observe(this, EventObserver(NewsDetailCallback(this, 1)))
        // Kind 4 is the network error dialog.
        viewModel.errorEvent.observe(this, EventObserver(NewsDetailObserver(this, 4)))
        viewModel.collectionResponse.observe(this, EventObserver(NewsDetailCallback(this, 2)))
        viewModel.apiErrorEvents.observe(this, EventObserver(NewsDetailObserver(this, 3)))
    }

    override fun onResume() {
        super.onResume()
        AdjustConstants.addAdjustScreenEvent(
            this,
            "newsdetail_screen",
            arrayOf(Pair("url", viewModel.news?.url ?: "")),
            "NewsDetailActivity"
        )
        // This observer is added on every resume and removed in onPause, so it does not stack up
        // across pause and resume cycles.
        ApiRepository.loginStatusLiveData.observe(this, EventObserver(NewsDetailCallback(this, 0)))
        // If the view model is still loading when the screen returns,
        // DataRepository.onLoadingStarted is called again.
        if (viewModel.loadingState.value == true) {
            DataRepository.onLoadingStarted()
        }
        // The collected state is re-read on every resume, not only when the screen is created.
        viewModel.updateCollectedState()
    }

    override fun onPause() {
        // All login-status observers owned by this activity are removed before the superclass
        // pauses it.
        ApiRepository.loginStatusLiveData.removeObservers(this)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // newsCollected lives on the DataRepository object, so it outlives this activity and is
        // reset here when the activity is destroyed.
        DataRepository.newsCollected = false
    }

    companion object {
        const val DEFAULT_FLAG = 0x00000000
    }
}
