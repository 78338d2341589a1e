package app.popinfo

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.popinfo2.PrefsStore
import jp.jallanor.AppDriver
import jp.jallanor.service.FirebaseCloudMessagingService
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The push SDK's jobs, each from the app's start (JallanorApplication runs the SDK's init) against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class PushSdkJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ShadowChoreographer.setPaused(true)

    /** Runs the main looper (the SDK's work runs on WorkManager's threads) until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue("$what; push requests: ${AppDriver.backend.requests.filter { "/api/" in it || "/v1/" in it }}", done())
    }

    private fun popinfoId(): String? = PrefsStore.getPopinfoId(app)

    @Test
    fun appStartRegistersWithThePushServerAndSendsTheToken() {
        AppDriver.startMain()
        waitFor("popinfo id activated") { popinfoId()?.let { AppDriver.backend.pushUsers[it]?.active } == true }
        // FCM hands a token to the app's messaging service, as the host starts it.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        waitFor("token on the push server") { AppDriver.backend.pushUsers[popinfoId()]!!.fields["token"]?.asString == "fcm-token-1" }
    }
}
