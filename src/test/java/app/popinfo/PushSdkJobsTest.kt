package app.popinfo

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.popinfo2.PopinfoDatabase
import app.popinfo2.PopinfoResources
import backend.Backend
import jp.quavalor.popinfo.sdk.PopinfoList
import jp.quavalor.popinfo.sdk.R
import notice.NoticeCursorQuery
import org.junit.Assert.assertEquals
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.popinfo2.PrefsStore
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.until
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
    fun setUp() { ShadowChoreographer.setPaused(true) }

    @Test
    fun messageListFetchesFromTheServerAndOpensTheDetail() {
        startRegistered()
        val list = openSdkScreen("popinfo_class_list") as PopinfoList
        until("messages listed") { list.listView?.adapter?.count == 2 }
        // Newest first: the html message of 2026/03/05.
        list.listView.performItemClick(null, 0, list.listView.adapter.getItemId(0))
        val detail = AppDriver.open(AppDriver.follow(list)!!)
        assertEquals("New reading material", detail.findViewById<TextView>(R.id.popinfo_message_title).text.toString())
        NoticeCursorQuery.query(app, true).use { c ->
            c.moveToFirst()
            assertEquals(1000000102L, c.getLong(c.getColumnIndexOrThrow("_id")))
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("read")))
        }
    }

    @Test
    fun settingsTurnPushOnOnTheServer() {
        val user = startRegistered()
        val list = openSdkScreen("popinfo_class_list") as PopinfoList
        until("list shown") { list.listView != null }
        list.findViewById<View>(R.id.popinfo_imgbtn_settings).performClick()
        val settings = AppDriver.open(AppDriver.follow(list)!!)
        settings.findViewById<View>(R.id.popinfo_enabled_check_layout).performClick()
        until("push on") { PrefsStore.getBoolean2(app, "popinfo_enabled") }
        assertEquals(true, user.fields["push_enabled"]?.asBoolean)
        assertTrue(settings.findViewById<CheckBox>(R.id.popinfo_enabled_check).isChecked)
    }

    @Test
    fun appStartUploadsTheInstallEvent() {
        val user = startRegistered()
        until("install event uploaded") { user.events.any { it["name"].asString == "_install.sdk" } }
        assertTrue(user.events.first { it["name"].asString == "_install.sdk" }["value"].asString.contains("popinfoVer=1101"))
    }

    @Test
    fun bootSetsTheAlarmsWhoseWorkReachesTheServer() {
        val user = startRegistered()
        // The host's boot broadcast: the SDK records the app alive and sets its alarms again.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        until("alive recorded") {
            PopinfoDatabase.getInstance(app).readableDatabase.rawQuery("SELECT id FROM events WHERE name = '_app.alive'", null).use { it.count } == 1
        }
        // The host fires the event-send alarm: the queued events go up.
        alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.action!!.endsWith("action.EVENT_SEND") }.operation!!.send()
        until("alive event uploaded") { user.events.any { it["name"].asString == "_app.alive" } }
    }

    private fun popinfoId(): String? = PrefsStore.getPopinfoId(app)

    /** The app's start, until the SDK's id is active on the push server; returns the server's record. */
    private fun startRegistered(): Backend.PushUser {
        AppDriver.startMain()
        until("popinfo id activated") { popinfoId()?.let { AppDriver.backend.pushUsers[it]?.active } == true }
        return AppDriver.backend.pushUsers[popinfoId()]!!
    }

    /** The SDK's screen named by its class string (popinfo_class_*), as the SDK's own intents name it. */
    private fun openSdkScreen(name: String): Activity =
        AppDriver.open(Intent().setClassName(app, PopinfoResources.getString(app, name)))

    @Test
    fun appStartRegistersWithThePushServerAndSendsTheToken() {
        startRegistered()
        // FCM hands a token to the app's messaging service, as the host starts it.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        until("token on the push server") { AppDriver.backend.pushUsers[popinfoId()]!!.fields["token"]?.asString == "fcm-token-1" }
    }
}
