package jp.jallanor

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.popinfo2.PrefsStore
import backend.Backend
import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.SharedPreferences
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowInstrumentation
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration

/**
 * Drives the app in a test as the Android host would: the backend stand-in of this sandbox (TestJallanorApplication
 * points the app at it), the main looper run until a screen starts another, and that screen opened in turn. As on a
 * device, a screen that another covers is stopped, a finished one is destroyed (its observers go with it) and the
 * one below it comes back; at the end of a test every screen is destroyed.
 */
object AppDriver {
    val backend: Backend by lazy { Backend.start(0) }

    /** The screens of this test's task, the top last. */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    private fun stage(c: ActivityController<out Activity>) = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get())

    private fun end(c: ActivityController<out Activity>) {
        if (stage(c) == Stage.RESUMED) c.pause()
        if (stage(c) in listOf(Stage.PAUSED, Stage.STARTED, Stage.RESTARTED)) c.stop()
        if (stage(c) != Stage.DESTROYED) c.destroy()
    }

    /** Ends the screens that finished and brings back the top one, as the host does after each step. */
    private fun settle() {
        for (c in screens.filter { it.get().isFinishing }) {
            val below = screens.getOrNull(screens.indexOf(c) - 1)?.get()
            screens.remove(c)
            // The screen that started it for a result gets that result before it comes back.
            if (below != null && c.get().intent.let { Intent.FilterComparison(it) } in requested())
                shadowOf(below).receiveResult(c.get().intent, shadowOf(c.get()).resultCode, shadowOf(c.get()).resultIntent)
            end(c)
        }
        val top = screens.lastOrNull() ?: return
        if (stage(top) == Stage.STOPPED) top.restart()
        if (stage(top) in listOf(Stage.STARTED, Stage.RESTARTED, Stage.PAUSED)) top.resume()
    }

    /** The intents started for a result that have not had it yet. */
    private fun requested(): Map<*, *> = ShadowInstrumentation::class.java.getDeclaredField("intentRequestCodeMap")
        .apply { isAccessible = true }.get(Shadow.extract(InstrumentationRegistry.getInstrumentation())) as Map<*, *>

    /** The end of a test (or of the process): every screen is destroyed. */
    fun endAll() {
        val all = screens.reversed()
        screens.clear()
        shadowOf(Looper.getMainLooper()).idle()
        all.forEach(::end)
    }

    /** Runs the main looper until [activity] starts another one (or [done] holds); returns that intent. */
    fun follow(activity: Activity, done: () -> Boolean = { false }): Intent? {
        val until = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            if (done()) return null
            Thread.sleep(20)
        }
        return null
    }

    /** The next screen [activity] starts of class [cls] (others started meanwhile are passed over). */
    fun next(activity: Activity, cls: Class<*>): Intent =
        generateSequence { follow(activity) }.first { it.component?.className == cls.name }

    /** Runs the main looper until [done] holds (the stand-in and the app's background work answer meanwhile); fails after 10 s. */
    fun until(what: String = "timed out", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("$what; requests ${backend.requests.takeLast(8)}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settle()
            Thread.sleep(20)
        }
    }

    /** Opens [cls] on top of the task: the screen below is paused and stopped, as it is behind a new one. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        settle()
        screens.lastOrNull()?.let { if (stage(it) == Stage.RESUMED) it.pause().stop() }
        return Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()
    }

    /** The host recreating [activity] as on a rotation: its state saved, a new instance made from it (returned). */
    fun recreate(activity: Activity): Activity {
        // Robolectric's recreate gives the new window focus at once, which needs the window's first frame: meanwhile
        // a frame is drawn as soon as it is asked for (the one pending is drawn first), not when the clock reaches it.
        val paused = ShadowChoreographer.isPaused()
        ShadowChoreographer.setPaused(false)
        try {
            idle(ShadowChoreographer.getFrameDelay().toMillis() + 1)
            return screens.first { it.get() === activity }.recreate().get()
        } finally {
            ShadowChoreographer.setPaused(paused)
        }
    }

    /**
     * Opens the screen that [intent] names, as the host does for a started activity: CLEAR_TASK ends the task first;
     * CLEAR_TOP ends the screens above one of that class; a single-top screen on top gets the intent as a new one.
     */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) screens.forEach { it.get().finish() }
        val existing = screens.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        val clearTop = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0
        if (existing != null && clearTop) screens.drop(screens.indexOf(existing) + 1).forEach { it.get().finish() }
        settle()
        if (existing != null && existing === screens.lastOrNull()) {
            val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
                existing.get().packageManager.getActivityInfo(intent.component!!, 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE
            if (singleTop) return existing.newIntent(intent).get()
            if (clearTop) existing.get().finish()
        }
        return launch(cls, intent)
    }

    /** The flags of a user who has answered the questionnaire and seen the push guidance and the welcome. */
    val seenAll: SharedPreferences.() -> Unit = {
        questionnaireAnsweredFlag = true; notificationGuidanceDisplayedFlag = true; welcomeDisplayedFlag = true
    }

    /**
     * A returning user's device after consent and the first login offer: [prefs] sets further flags; with [login], the
     * stand-in's first user (or the user of UID [user]) is signed in with tokens saved [savedDaysAgo] days ago.
     */
    fun device(login: Boolean = false, savedDaysAgo: Long = 0, user: String? = null, prefs: SharedPreferences.() -> Unit = {}) {
        val app = RuntimeEnvironment.getApplication()
        // A returning user's device has the push id it got from the push server on an earlier run (unless the push
        // SDK waits for the user's privacy consent).
        if (!PrefsStore.isPrivacyControlRequired(app))
            until("push id active") { PrefsStore.getPopinfoId(app)?.let { backend.pushUsers[it]?.active } == true }
        SharedPreferences(app).apply {
            lastTermVersion = "3"; lastPrivacyVersion = "2"; loginDisplayedFlag = true; firstLaunchFlag = false
            prefs()
        }
        if (login) EncryptedSharedPreferences(app).apply {
            val tokens = user?.let { backend.issueTokens(it) } ?: backend.issueTokens()
            accessToken = tokens.accessToken
            refreshToken = tokens.refreshToken
            refreshTokenSavedTime = (System.currentTimeMillis() - Duration.ofDays(savedDaysAgo).toMillis()).toString()
        }
    }

    /** A launch from the launcher on [device]'s device; returns the started splash. */
    fun returning(login: Boolean = false, savedDaysAgo: Long = 0, user: String? = null, prefs: SharedPreferences.() -> Unit = {}): SplashActivity {
        device(login, savedDaysAgo, user, prefs)
        return launch(SplashActivity::class.java)
    }

    /** From the app's start to the main screen of a returning user (signed in with [login], as [user] when given). */
    fun startMain(login: Boolean = false, user: String? = null): Activity = open(follow(returning(login, user = user, prefs = seenAll))!!)

    /** The shown view with exactly [text] under [root]; lists are scrolled through as a user would. */
    fun textView(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is RecyclerView && root.adapter != null) {
            for (p in 0 until root.adapter!!.itemCount) {
                root.scrollToPosition(p)
                var row: View? = null
                repeat(10) { if (row == null) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); row = root.findViewHolderForAdapterPosition(p)?.itemView } }
                row?.let { textView(it, text) }?.let { return it }
            }
            return null
        }
        if (root is ViewGroup) return (0 until root.childCount).map { root.getChildAt(it) }.firstNotNullOfOrNull { textView(it, text) }
        return null
    }

    /** Taps the row or card under [root] that shows [text], once it shows. */
    fun tap(root: View, text: String) {
        var found: View? = null
        until("'$text' shown") { found = textView(root, text); found != null }
        var v = found!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /** The host's layout pass of [screen] on a 1080×1920 display. */
    fun layOut(screen: Activity) {
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        screen.window.decorView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        idle()
    }

    /** A finger put on [knob], moved [by] pixels to the right and lifted. */
    fun swipe(knob: View, by: Float) {
        val at = { action: Int, x: Float -> knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0)) }
        at(MotionEvent.ACTION_DOWN, 0f); at(MotionEvent.ACTION_MOVE, by); at(MotionEvent.ACTION_UP, by)
    }

    /** Runs the main looper for [ms] of its time. */
    fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** [root] and every view under it, in drawing order. */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** A main-frame GET of [url], as a web view hands it to its client. */
    fun request(url: String, gesture: Boolean = false) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = gesture
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
