package jp.jallanor.features.splash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import backend.Backend
import jp.jallanor.R
import jp.jallanor.features.login.LoginActivity
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.EncryptedSharedPreferences
import android.net.Uri
import android.webkit.WebResourceRequest
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import jp.jallanor.database.RealmManager
import jp.jallanor.features.collection_transition.CollectionTransitionActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.maintenance.MaintenanceActivity
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.recommend.RecommendGuidanceActivity
import jp.jallanor.features.terms.WebViewActivity
import jp.jallanor.features.welcome.WelcomeActivity
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.features.terms.UsingTermsActivity
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.views.CommonDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The launch flow from SplashActivity against the backend stand-in (stubs/backend). RetrofitManager reads
 * jallanor.api.base once; the graphics mode gives this class its own sandbox, so no earlier test has built it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchFlowTest {
    companion object {
        private lateinit var backend: Backend
        private lateinit var defaults: Pair<String, String>

        @JvmStatic @BeforeClass
        fun startBackend() {
            backend = Backend.start(0)
            defaults = backend.operationStatus to backend.forcedUpdateAndroid
            System.setProperty("jallanor.api.base", backend.rootUrl)
        }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.stop()
    }

    @Before
    fun reset() {
        backend.operationStatus = defaults.first
        backend.forcedUpdateAndroid = defaults.second
        ShadowChoreographer.setPaused(true)
        // The push SDK keeps its progress dialog statically; one left by an earlier test belongs to a looper since reset.
        app.popinfo.PopinfoSettingsManager.dialog = null
    }

    /** Runs the main looper until the activity starts another one (or [done] holds); returns that intent. */
    private fun follow(activity: Activity, done: () -> Boolean = { false }): Intent? {
        val until = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(activity).nextStartedActivity?.let { return it }
            if (done()) return null
            Thread.sleep(20)
        }
        return null
    }

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    @Test
    fun activeWithNewerTermsOpensTerms() {
        val next = follow(launch(SplashActivity::class.java))!!
        assertEquals(UsingTermsActivity::class.java.name, next.component!!.className)
        assertEquals("3", next.getStringExtra("useVersion"))
        assertEquals("2", next.getStringExtra("privacyVersion"))
    }

    @Test
    fun downOpensMaintenance() {
        backend.operationStatus = "down"
        val next = follow(launch(SplashActivity::class.java))!!
        assertEquals(MaintenanceActivity::class.java.name, next.component!!.className)
        assertFalse(next.getBooleanExtra("is_maintenance", true))

        // The refresh goes on once the server answers again: the splash starts anew.
        val maintenance = launch(MaintenanceActivity::class.java, next)
        backend.operationStatus = "active"
        maintenance.refreshButton.performClick()
        assertEquals(SplashActivity::class.java.name, follow(maintenance)!!.component!!.className)
    }

    @Test
    fun terminatedShowsTheTerminatedPage() {
        backend.operationStatus = "terminated"
        val splash = launch(SplashActivity::class.java)
        val page = splash.findViewById<android.view.View>(R.id.status_terminated_page)
        follow(splash) { page.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, page.visibility)
    }

    @Test
    fun forcedUpdateShowsStoreDialog() {
        backend.forcedUpdateAndroid = "1.5.0"
        val splash = launch(SplashActivity::class.java)
        val dialog = { splash.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull() }
        follow(splash) { dialog() != null }
        val shown = dialog()!!.requireDialog()
        assertEquals(splash.getString(R.string.goto_store_message), shown.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(dialog()!!.isCancelable)
    }

    @Test
    fun agreeingToTermsStoresVersionsAndGoesToLogin() {
        val splash = launch(SplashActivity::class.java)
        val terms = launch(UsingTermsActivity::class.java, follow(splash))
        terms.findViewById<android.view.View>(R.id.to_push_setting_button).performClick()
        val next = follow(terms)!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val prefs = SharedPreferences(terms)
        assertEquals("3", prefs.lastTermVersion)
        assertEquals("2", prefs.lastPrivacyVersion)
    }

    @Test
    fun loginRedirectSavesTheSession() {
        val tokens = backend.issueTokens()
        val login = launch(LoginWebViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginWebViewActivity::class.java).putExtra("from_start", true))
        val url = Uri.parse(tokens.redirectUrl)
        shadowOf(login.webView).webViewClient.shouldOverrideUrlLoading(login.webView, object : WebResourceRequest {
            override fun getUrl() = url
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        follow(login) { login.isFinishing }
        assertTrue(ApiRepository.isLoggedIn())
        assertEquals(tokens.refreshToken, EncryptedSharedPreferences(login).refreshToken)
    }

    @Test
    fun termsAndPrivacyPagesOpenInTheWebView() {
        val terms = launch(UsingTermsActivity::class.java, follow(launch(SplashActivity::class.java)))
        for ((button, title) in listOf(R.id.button_terms to R.string.using_terms_button_title, R.id.button_privacy to R.string.using_policy_button_title)) {
            terms.findViewById<android.view.View>(button).performClick()
            val next = shadowOf(terms).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, next.component!!.className)
            val page = launch(WebViewActivity::class.java, next)
            assertEquals(next.getStringExtra("url"), shadowOf(page.webView).lastLoadedUrl)
            assertEquals(terms.getString(title), next.getStringExtra("title"))
        }
    }

    /** A launch after consent and the first login offer, with [login] tokens saved [savedDaysAgo] days ago. */
    private fun returning(login: Boolean = false, savedDaysAgo: Long = 0, prefs: SharedPreferences.() -> Unit = {}): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        SharedPreferences(app).apply {
            lastTermVersion = "3"; lastPrivacyVersion = "2"; loginDisplayedFlag = true; firstLaunchFlag = false
            prefs()
        }
        if (login) EncryptedSharedPreferences(app).apply {
            val tokens = backend.issueTokens()
            accessToken = tokens.accessToken
            refreshToken = tokens.refreshToken
            refreshTokenSavedTime = (System.currentTimeMillis() - Duration.ofDays(savedDaysAgo).toMillis()).toString()
        }
        return launch(SplashActivity::class.java)
    }

    /** Follows [activity] to the screen it starts and opens that screen; returns its class name. */
    private fun next(activity: Activity): String {
        val intent = follow(activity)!!
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent).javaClass.name
    }

    @Test
    fun unansweredQuestionnaireOpensRecommendGuidance() {
        assertEquals(RecommendGuidanceActivity::class.java.name, next(returning()))
    }

    @Test
    fun loginOlderThanThreeDaysIsCheckedThenPushGuidanceOpens() {
        val splash = returning(login = true, savedDaysAgo = 4) { questionnaireAnsweredFlag = true }
        assertEquals(NotificationSettingActivity::class.java.name, next(splash))
        assertTrue(backend.requests.any { it.contains("check_login_status") })
        val saved = EncryptedSharedPreferences(splash).refreshTokenSavedTime!!.toLong()
        assertTrue(System.currentTimeMillis() - saved < Duration.ofMinutes(1).toMillis())
    }

    @Test
    fun localCollectionsOpenTheTransition() {
        RealmManager.saveCollection(CollectionModel(CollectionType.STAR, CollectionInnerModel.CollectionStar(id = "s1", myBest = 0)))
        try {
            val splash = returning { questionnaireAnsweredFlag = true }
            assertEquals(CollectionTransitionActivity::class.java.name, next(splash))
        } finally {
            RealmManager.deleteAllCollection()
        }
    }

    @Test
    fun firstTimeOpensWelcomeThenMain() {
        val welcome = launch(WelcomeActivity::class.java, follow(returning { questionnaireAnsweredFlag = true }))
        welcome.welcomeButton.performClick()
        assertEquals(MainActivity::class.java.name, next(welcome))
    }

    @Test
    fun welcomeSeenOpensMain() {
        assertEquals(MainActivity::class.java.name, next(returning { questionnaireAnsweredFlag = true; welcomeDisplayedFlag = true }))
    }
}
