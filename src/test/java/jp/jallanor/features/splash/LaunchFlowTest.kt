/*
 * Walks the app's launch path from SplashActivity under Robolectric. Each test sets the shared
 * backend's operation status or forced-update version, or seeds a returning user's saved flags
 * through AppDriver.returning, then launches a screen. It uses follow to run until the next screen
 * is started or a condition holds, and open or launch to bring that screen up. The backend object
 * lives in AppDriver, outside any single test, so its changed fields are put back before every
 * test and requests are counted from a size taken at the start. Assertions check the started
 * screen's class, its extras, the stored preferences and the requests the backend received.
 */
package jp.jallanor.features.splash

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.follow
import jp.jallanor.AppDriver.launch
import jp.jallanor.AppDriver.open
import jp.jallanor.AppDriver.returning
import jp.jallanor.R
import jp.jallanor.features.login.LoginActivity
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.EncryptedSharedPreferences
import android.net.Uri
import android.webkit.WebResourceRequest
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import android.Manifest
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ConcatAdapter
import app.popinfo2.OptInFragment
import app.popinfo2.PrefsStore
import jp.jallanor.AppDriver.until
import jp.jallanor.features.home.HomeFragment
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The launch flow from SplashActivity against the backend stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    /**
     * A getter rather than a stored field, so every use reads AppDriver.backend afresh: the same
     * object the app's requests reach.
     */
    private val backend get() = AppDriver.backend

    companion object {
        /**
         * Captured lazily on first use, which is the first reset, before any test body has changed
         * the backend. Being in the companion, it is taken once for the class and not once per
         * test instance.
         */
        private val defaults by lazy { AppDriver.backend.operationStatus to AppDriver.backend.forcedUpdateAndroid }
    }

    /**
     * Puts back the two backend fields that tests such as downOpensMaintenance and
     * forcedUpdateShowsStoreDialog overwrite; without this a "down" status would leak into the
     * next test. Pausing the Choreographer keeps frames from being run on their own while the
     * tests drive the looper.
     */
    @Before
    fun reset() {
        backend.operationStatus = defaults.first
        backend.forcedUpdateAndroid = defaults.second
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun activeWithNewerTermsOpensTerms() {
        // With the default backend and fresh preferences, the splash ends on the terms screen.
        val next = follow(launch(SplashActivity::class.java))!!
        assertEquals(UsingTermsActivity::class.java.name, next.component!!.className)
        // The extras carry the server's term and privacy versions;
        // agreeingToTermsStoresVersionsAndGoesToLogin shows these same "3" and "2" being stored
        // once the user agrees.
        assertEquals("3", next.getStringExtra("useVersion"))
        assertEquals("2", next.getStringExtra("privacyVersion"))
    }

    @Test
    fun downOpensMaintenance() {
        backend.operationStatus = "down"
        val next = follow(launch(SplashActivity::class.java))!!
        assertEquals(MaintenanceActivity::class.java.name, next.component!!.className)
        // The default passed is true, so this passes only when the extra is present and set to
        // false.
        assertFalse(next.getBooleanExtra("is_maintenance", true))

        // The refresh goes on once the server answers again: the splash starts anew.
        val maintenance = launch(MaintenanceActivity::class.java, next)
        // Switched before the click, so the request the refresh triggers sees an active server and
        // the splash is started again.
        backend.operationStatus = "active"
        maintenance.refreshButton.performClick()
        assertEquals(SplashActivity::class.java.name, follow(maintenance)!!.component!!.className)
    }

    @Test
    fun terminatedShowsTheTerminatedPage() {
        backend.operationStatus = "terminated"
        val splash = launch(SplashActivity::class.java)
        val page = splash.findViewById<android.view.View>(R.id.status_terminated_page)
        // A terminated status starts no new screen, so follow is given a condition to wait on
        // instead: the page on the splash itself becoming visible.
        follow(splash) { page.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, page.visibility)
    }

    @Test
    fun forcedUpdateShowsStoreDialog() {
        backend.forcedUpdateAndroid = "1.5.0"
        val splash = launch(SplashActivity::class.java)
        // A lambda, not a value, because the dialog fragment is only added after the server's
        // answer; each call looks it up again.
        val dialog = { splash.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull() }
        follow(splash) { dialog() != null }
        val shown = dialog()!!.requireDialog()
        assertEquals(splash.getString(R.string.goto_store_message), shown.findViewById<TextView>(android.R.id.message).text.toString())
        // Not cancelable, so back or an outside tap cannot dismiss it and let the launch go on
        // past a forced update.
        assertFalse(dialog()!!.isCancelable)
    }

    @Test
    fun storeDialogComesBackWhenTheSplashIsRecreated() {
        backend.forcedUpdateAndroid = "1.5.0"
        val splash = launch(SplashActivity::class.java)
        follow(splash) { splash.supportFragmentManager.fragments.any { it is CommonDialog } }
        // A rotation: the dialog is rebuilt from the saved state, before the new splash asks the server again.
        val again = AppDriver.recreate(splash) as SplashActivity
        // Read straight after recreate with no follow, so the dialog here can only come from the
        // saved fragment state, not from a new server answer.
        val shown = again.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().first().requireDialog() as AlertDialog
        assertEquals(again.getString(R.string.goto_store_title), shown.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(again.getString(R.string.goto_store_message), shown.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(again.getString(R.string.goto_store_button), shown.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun agreeingToTermsStoresVersionsAndGoesToLogin() {
        val splash = launch(SplashActivity::class.java)
        val terms = launch(UsingTermsActivity::class.java, follow(splash))
        // On the terms screen this id is the agree button.
        terms.findViewById<android.view.View>(R.id.to_push_setting_button).performClick()
        val next = follow(terms)!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val prefs = SharedPreferences(terms)
        assertEquals("3", prefs.lastTermVersion)
        assertEquals("2", prefs.lastPrivacyVersion)
    }

    @Test
    fun loginRedirectSavesTheSession() {
        // The issued tokens give the redirect URL the login page would reach and the refresh token
        // that should end up stored.
        val tokens = backend.issueTokens()
        val login = launch(LoginWebViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginWebViewActivity::class.java).putExtra("from_start", true))
        // The redirect to the app's scheme is consumed: the web view does not try to load it.
        assertTrue(shadowOf(login.webView).webViewClient.shouldOverrideUrlLoading(login.webView, AppDriver.request(tokens.redirectUrl)))
        // Saving the session ends with the login page finishing, so that is the condition waited
        // for.
        follow(login) { login.isFinishing }
        assertTrue(ApiRepository.isLoggedIn())
        assertEquals(tokens.refreshToken, EncryptedSharedPreferences(login).refreshToken)
    }

    @Test
    fun termsAndPrivacyPagesOpenInTheWebView() {
        val terms = launch(UsingTermsActivity::class.java, follow(launch(SplashActivity::class.java)))
        for ((button, title) in listOf(R.id.button_terms to R.string.using_terms_button_title, R.id.button_privacy to R.string.using_policy_button_title)) {
            terms.findViewById<android.view.View>(button).performClick()
            // nextStartedActivity takes the intent off the queue, so on the second pass it yields
            // the privacy page, not the terms page again.
            val next = shadowOf(terms).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, next.component!!.className)
            val page = launch(WebViewActivity::class.java, next)
            // The page loads exactly the url passed in the extra.
            assertEquals(next.getStringExtra("url"), shadowOf(page.webView).lastLoadedUrl)
            assertEquals(terms.getString(title), next.getStringExtra("title"))
        }
    }

    /** Follows [activity] to the screen it starts and opens that screen; returns its class name. */
    private fun next(activity: Activity): String {
        // follow must find a started screen, or the non-null assertion fails the test.
        return open(follow(activity)!!).javaClass.name
    }

    @Test
    fun unansweredQuestionnaireOpensRecommendGuidance() {
        // A returning user with default flags has not answered the questionnaire, so guidance to
        // it comes first.
        assertEquals(RecommendGuidanceActivity::class.java.name, next(returning()))
    }

    @Test
    fun loginOlderThanThreeDaysIsCheckedThenPushGuidanceOpens() {
        // A login saved four days ago is past the three-day mark, so the splash asks the server
        // for the login status before going on.
        val splash = returning(login = true, savedDaysAgo = 4) { questionnaireAnsweredFlag = true }
        assertEquals(NotificationSettingActivity::class.java.name, next(splash))
        assertTrue(backend.requests.any { it.contains("check_login_status") })
        val saved = EncryptedSharedPreferences(splash).refreshTokenSavedTime!!.toLong()
        // The check stores a fresh save time: within a minute of now, not four days back.
        assertTrue(System.currentTimeMillis() - saved < Duration.ofMinutes(1).toMillis())
    }

    @Test
    fun localCollectionsOpenTheTransition() {
        // One local star collection is enough to send the launch to the transition screen.
        RealmManager.saveCollection(CollectionModel(CollectionType.STAR, CollectionInnerModel.CollectionStar(id = "s1", myBest = 0)))
        try {
            val splash = returning { questionnaireAnsweredFlag = true }
            assertEquals(CollectionTransitionActivity::class.java.name, next(splash))
        } finally {
            // Removes the saved collection even when the assertion fails.
            RealmManager.deleteAllCollection()
        }
    }

    @Test
    fun firstTimeOpensWelcomeThenMain() {
        // With the questionnaire answered but the welcome never shown, the splash goes to the
        // welcome screen; its button then leads to main.
        val welcome = launch(WelcomeActivity::class.java, follow(returning { questionnaireAnsweredFlag = true }))
        welcome.welcomeButton.performClick()
        assertEquals(MainActivity::class.java.name, next(welcome))
    }

    /** The started screens that [follow] has not taken yet. */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .map { it.component!!.className }.toList()

    /**
     * Each null-safe step yields false while the nav host, its child fragments or the home list
     * are not there yet, so until can poll this until the list has its ConcatAdapter.
     */
    private fun homeBuilt(main: Activity) = (main as MainActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        ?.childFragmentManager?.fragments?.filterIsInstance<HomeFragment>()?.firstOrNull()?.homeList?.adapter is ConcatAdapter

    @Test
    fun welcomeSeenOpensMain() {
        // Requests are counted from here, so earlier tests' requests in the shared backend do not
        // count.
        val before = backend.requests.size
        val main = open(follow(returning { questionnaireAnsweredFlag = true; welcomeDisplayedFlag = true })!!)
        until("home built") { homeBuilt(main) }
        // A guest's start ends on the home screen: no login check, no login page.
        assertTrue(backend.requests.drop(before).none { "check_login_status" in it })
        assertFalse(LoginWebViewActivity::class.java.name in started())
    }

    @Test
    fun welcomeSeenSignedInChecksTheLoginAndSetsPushOnce() {
        val before = backend.requests.size
        val main = open(follow(returning(login = true) {
            questionnaireAnsweredFlag = true; notificationGuidanceDisplayedFlag = true; welcomeDisplayedFlag = true
        })!!)
        // Looked up on each call, because the push user is recorded only once the push server has
        // been asked.
        val pushUser = { backend.pushUsers[PrefsStore.getPopinfoId(main)] }
        // The login check saves the session: push on (stored once the push server answers) and the customer type.
        until("push user updated") {
            // Waits for all three: push enabled locally, the server's user holding segment "1663",
            // and home built, so the counts below are taken after the launch work is done.
            PrefsStore.getBoolean2(main, "popinfo_enabled") && pushUser()?.segments?.get("1663") != null && homeBuilt(main)
        }
        val served = backend.requests.drop(before)
        // Exactly one login check: the flow does not repeat it.
        assertEquals(1, served.count { "check_login_status" in it })
        assertTrue(pushUser()!!.fields["push_enabled"].asBoolean)
        // Two user updates reach the push server in this launch.
        assertEquals(2, served.count { "users/update" in it })
        // The splash that asked for the update had ended: no opt-in dialog was committed on it.
        assertNull(OptInFragment.activity)
        // Every started screen was already taken by follow; nothing else was started.
        assertEquals(emptyList<String>(), started())
    }

    @Test
    fun onboardingPushSetupSendsTheTypesThenGoesOnToWelcome() {
        // Signed in without the push guidance flag, the launch stops at the push setup screen.
        val setup = open(follow(returning(login = true) { questionnaireAnsweredFlag = true })!!) as NotificationSettingActivity
        setup.findViewById<android.view.View>(R.id.to_push_setting_button).performClick()
        until("push types shown") { setup.findViewById<CompoundButton>(R.id.reading_switch) != null }
        // Two types are switched off before approval, which changes what the segments below hold.
        setup.findViewById<CompoundButton>(R.id.reading_switch).isChecked = false
        setup.findViewById<CompoundButton>(R.id.coupon_switch).isChecked = false
        // Granting the permission first lets approval go on without a permission prompt.
        shadowOf(setup.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        setup.findViewById<android.view.View>(R.id.to_push_approval_button).performClick()
        // The types reach the push server, then the signed-in user goes on to the welcome (not the login offer).
        assertEquals(WelcomeActivity::class.java.name, next(setup))
        val user = backend.pushUsers[PrefsStore.getPopinfoId(setup)]!!
        // Each segment group checked holds a single value after the types are sent.
        assertEquals(listOf("38035"), user.segments["1667"])
        assertEquals(listOf("39991"), user.segments["1719"])
        assertEquals(listOf("38032"), user.segments["1666"])
    }
}
