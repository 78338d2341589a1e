package jp.jallanor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.Backend
import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.SharedPreferences
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives the app in a test as the Android host would: the backend stand-in of this sandbox (TestJallanorApplication
 * points the app at it), the main looper run until a screen starts another, and that screen opened in turn.
 */
object AppDriver {
    val backend: Backend by lazy { Backend.start(0) }

    /** Runs the main looper until [activity] starts another one (or [done] holds); returns that intent. */
    fun follow(activity: Activity, done: () -> Boolean = { false }): Intent? {
        val until = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(activity).nextStartedActivity?.let { return it }
            if (done()) return null
            Thread.sleep(20)
        }
        return null
    }

    /** Runs the main looper until [done] holds (the stand-in and the app's background work answer meanwhile); fails after 10 s. */
    fun until(what: String = "timed out", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("$what; requests ${backend.requests.takeLast(8)}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Opens the screen that [intent] names, as the host does for a started activity. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /**
     * A launch after consent and the first login offer: [prefs] sets further flags; with [login], the stand-in's
     * first user is signed in with tokens saved [savedDaysAgo] days ago. Returns the started splash.
     */
    fun returning(login: Boolean = false, savedDaysAgo: Long = 0, prefs: SharedPreferences.() -> Unit = {}): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        // A launch is a fresh process: a login check left over from an earlier test's screens (it may still be
        // answering) would reach the splash.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            ApiRepository.loginStatusLiveData.value?.getContentIfNotHandled()
            Thread.sleep(30)
        }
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

    /** From the app's start to the main screen of a returning user (signed in with [login]). */
    fun startMain(login: Boolean = false): Activity = open(follow(returning(login) {
        questionnaireAnsweredFlag = true; notificationGuidanceDisplayedFlag = true; welcomeDisplayedFlag = true
    })!!)

    /** A returning user's device as [startMain] finds it (signed in with [login]), for a start from elsewhere than the launcher. */
    fun device(login: Boolean = false) {
        val app = RuntimeEnvironment.getApplication()
        SharedPreferences(app).apply {
            lastTermVersion = "3"; lastPrivacyVersion = "2"; loginDisplayedFlag = true; firstLaunchFlag = false
            questionnaireAnsweredFlag = true; notificationGuidanceDisplayedFlag = true; welcomeDisplayedFlag = true
        }
        if (login) EncryptedSharedPreferences(app).apply {
            val tokens = backend.issueTokens()
            accessToken = tokens.accessToken
            refreshToken = tokens.refreshToken
            refreshTokenSavedTime = System.currentTimeMillis().toString()
        }
    }
}
