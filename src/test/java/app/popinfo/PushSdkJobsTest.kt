/*
 * Drives the push SDK end to end under Robolectric. Each test starts the host app through
 * AppDriver and, with until, waits until the SDK's id is active on the test backend. It then acts
 * as the user or system would, by clicking SDK screens, firing stored alarms, sending broadcasts
 * or feeding FCM messages, and asserts what the backend or device recorded. SDK screens are opened
 * by the class names the SDK keeps as string resources. PushHost subclasses, chosen per test with
 * @Config, add manifest meta-data before the application's onCreate, so the SDK reads it at start.
 */
package app.popinfo

import jp.jallanor.AppDriver.next
import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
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
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.ViewGroup
import android.webkit.WebView
import app.sdk.event.ConditionDbHelper
import jp.jallanor.base.TestJallanorApplication
import jp.quavalor.popinfo.sdk.PopinfoPrivacyControlActivity
import jp.quavalor.popinfo.sdk.PopinfoSegment
import jp.quavalor.popinfo.sdk.PopinfoSegmentSelect
import jp.quavalor.popinfo.sdk.PopinfoSegmentV2
import org.junit.Assert.assertFalse
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.app.AlertDialog
import jp.jallanor.in_app_message.PopinfoInAppMessageView
import java.net.HttpURLConnection
import java.net.URL
import android.util.Base64
import android.widget.ImageView
import com.google.firebase.messaging.RemoteMessage
import jp.quavalor.popinfo.sdk.PopinfoPopup
import jp.quavalor.popinfo.sdk.fcm.PopinfoMessagingService

/** The push SDK's jobs, each from the app's start (JallanorApplication runs the SDK's init) against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class PushSdkJobsTest {
    /**
     * A getter, so each access returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * With the Choreographer paused, frame callbacks run only as the looper clock is advanced,
     * which keeps view updates under the test's control.
     */
    @Before
    fun setUp() { ShadowChoreographer.setPaused(true) }

    /** The app's start, then the SDK's list and its newest message: the html message of 2026/03/05. */
    private fun openHtmlMessage(): Activity {
        startRegistered()
        val list = openSdkScreen("popinfo_class_list") as PopinfoList
        // The list fills from the server asynchronously, so the test waits for both messages
        // before clicking.
        until("messages listed") { list.listView?.adapter?.count == 2 }
        // The click makes the list start the detail; follow and open turn that started intent into
        // the running activity.
        list.listView.performItemClick(null, 0, list.listView.adapter.getItemId(0))
        return AppDriver.open(AppDriver.follow(list)!!)
    }

    @Test
    fun messageListFetchesFromTheServerAndOpensTheDetail() {
        val detail = openHtmlMessage()
        assertEquals("New reading material", detail.findViewById<TextView>(R.id.popinfo_message_title).text.toString())
        NoticeCursorQuery.query(app, true).use { c ->
            c.moveToFirst()
            // The first notice row must now be message 1000000102, marked read by showing its
            // detail.
            assertEquals(1000000102L, c.getLong(c.getColumnIndexOrThrow("_id")))
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("read")))
        }
    }

    @Test
    fun anHtmlMessageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        val web = openHtmlMessage().findViewById<WebView>(R.id.popinfo_html_message)
        val answers = mutableListOf<Boolean>()
        // ask replays the page's geolocation prompt through the WebChromeClient and records each
        // allow flag passed to the callback.
        val ask = { shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://map.example") { _, allow, _ -> answers += allow } }
        // The page asks for the device's location: nothing is given until the user answers.
        ask()
        assertEquals(listOf<Boolean>(), answers)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.contains("https://map.example"))
        // Denying must reach the callback as false; idle lets the click's handling finish first.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppDriver.idle()
        ask()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        // The second ask gets its own answer after the denial, so the answers read false, then
        // true.
        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun settingsTurnPushOnOnTheServer() {
        val user = startRegistered()
        val list = openSdkScreen("popinfo_class_list") as PopinfoList
        until("list shown") { list.listView != null }
        // The list's settings button opens the SDK's settings screen.
        list.findViewById<View>(R.id.popinfo_imgbtn_settings).performClick()
        val settings = AppDriver.open(AppDriver.follow(list)!!)
        settings.findViewById<View>(R.id.popinfo_enabled_check_layout).performClick()
        // The push row must set the local preference and also the backend user's push_enabled
        // field.
        until("push on") { PrefsStore.getBoolean2(app, "popinfo_enabled") }
        assertEquals(true, user.fields["push_enabled"]?.asBoolean)
        assertTrue(settings.findViewById<CheckBox>(R.id.popinfo_enabled_check).isChecked)
    }

    @Test
    fun appStartUploadsTheInstallEvent() {
        val user = startRegistered()
        // The install event is queued locally and uploaded later, so the test polls the backend's
        // events.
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
            // Exactly one _app.alive row must be in the local events table after the boot
            // broadcast.
            PopinfoDatabase.getInstance(app).readableDatabase.rawQuery("SELECT id FROM events WHERE name = '_app.alive'", null).use { it.count } == 1
        }
        // The host fires the event-send alarm: the queued events go up.
        alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.action!!.endsWith("action.EVENT_SEND") }.operation!!.send()
        // The upload runs asynchronously, so the test polls until the backend has an _app.alive
        // event.
        until("alive event uploaded") { user.events.any { it["name"].asString == "_app.alive" } }
    }

    /**
     * Null while the SDK has no id or withholds it, as under privacy control before consent.
     */
    private fun popinfoId(): String? = PrefsStore.getPopinfoId(app)

    /** The app's start, until the SDK's id is active on the push server; returns the server's record. */
    private fun startRegistered(): Backend.PushUser {
        AppDriver.startMain()
        // Needs both an id and the backend marking that id active; a known but inactive id keeps
        // the wait going.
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
        // The token reaches the backend asynchronously, so the test polls the user's token field.
        until("token on the push server") { AppDriver.backend.pushUsers[popinfoId()]!!.fields["token"]?.asString == "fcm-token-1" }
    }

    @Test
    @Config(application = SegmentsAndWifiHost::class)
    fun nativeSegmentSettingsSendTheTickedValue() {
        val user = startRegistered()
        val settings = openSdkScreen("popinfo_class_settings")
        // This test runs under SegmentsAndWifiHost, whose meta-data sets
        // POPINFO_SHOW_SEGMENT_SETTINGS for the settings screen used here.
        settings.findViewById<View>(R.id.popinfo_segment_settings_text_layout).performClick()
        val segments = AppDriver.open(AppDriver.follow(settings)!!) as PopinfoSegmentV2
        // The backend offers one segment, so the list waits for exactly one row.
        until("segments loaded") { segments.listView?.adapter?.count == 1 }
        // The "group" row opens its values; the user ticks "Moon" and takes the choice back.
        segments.listView.adapter.getView(0, null, segments.listView)
            .findViewById<View>(R.id.popinfo_user_segment_selected_label_container).performClick()
        val select = AppDriver.open(AppDriver.follow(segments)!!) as PopinfoSegmentSelect
        select.listView.performItemClick(null, 1, 1)
        select.findViewById<View>(R.id.popinfo_user_segment_select_button_send).performClick()
        // The choice comes back to the segment screen asynchronously, so the row is rendered again
        // until it shows Moon.
        until("Moon shown") { shows(segments.listView.adapter.getView(0, null, segments.listView), "Moon") }
        segments.sendButton.performClick()
        until("segments sent") { segments.isFinishing }
        // Segment 1664 must hold the one value sent, 38033, taken from the ticked option's order.
        assertEquals(listOf("38033"), user.segments["1664"])
    }

    @Test
    fun segmentFormShowsTheUsersValuesAndSavesTheChoice() {
        val user = startRegistered()
        // A host opens the SDK's web segment screen by its class.
        val screen = AppDriver.open(Intent().setClassName(app, PopinfoSegment::class.java.name))
        val web = shadowOf(screen.findViewById<WebView>(R.id.webview_segment))
        // The form is loaded as data with a base URL, so the test waits until such a load took
        // place.
        until("form shown") { web.lastLoadDataWithBaseURL != null }
        val page = web.lastLoadDataWithBaseURL
        assertTrue(page.data.contains("""<input type="checkbox" name="1664" value="38033">Moon"""))
        // The WebView posts the ticked box to the page's own URL (its path on the stand-in, as jallanor.api.base has it).
        val post = URL(URL(AppDriver.backend.rootUrl), URL(page.baseUrl).path).openConnection() as HttpURLConnection
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // The body ticks value 38033 for segment 1664, as the checkbox would.
        post.outputStream.use { it.write("1664=38033".toByteArray()) }
        assertEquals(200, post.responseCode)
        assertEquals(listOf("38033"), user.segments["1664"])
    }

    @Test
    @Config(application = PrivacyControlHost::class)
    fun privacyConsentShowsItsPageAndAcceptingRegistersTheDevice() {
        // Unlike the other tests, the start does not wait for an active id here; that wait follows
        // the acceptance below.
        AppDriver.startMain()
        // The host shows the consent screen while the SDK waits for it.
        val consent = AppDriver.open(Intent(app, PopinfoPrivacyControlActivity::class.java))
        val page = shadowOf(consent.findViewById<WebView>(R.id.popinfo_privacy_control_webview)).lastLoadedUrl
        // The consent page is a bundled asset opened by file URL; its file name is read back from
        // the assets to check that it has a heading.
        assertEquals("file:///android_asset/privacy_terms_sample.html", page)
        assertTrue(consent.assets.open(page.substringAfterLast('/')).reader().readText().contains("<h1>"))
        consent.findViewById<View>(R.id.popinfo_privacy_control_accept_button).performClick()
        until("popinfo id activated") { popinfoId()?.let { AppDriver.backend.pushUsers[it]?.active } == true }
        // Accepting must also leave the consent screen's result as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(consent).resultCode)
    }

    @Test
    fun settingsShowTheDevicesId() {
        startRegistered()
        val settings = openSdkScreen("popinfo_class_settings")
        settings.findViewById<View>(R.id.popinfo_about_token_layout).performClick()
        // The dialog is picked by its title among all shown dialogs, and exactly one must match.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .single { shadowOf(it).title == app.getString(R.string.popinfo_about_token_title) }
        // No % may remain, so the id placeholder in the message was filled.
        assertFalse(shadowOf(dialog).message.contains("%"))
        assertTrue(shows(dialog.window!!.decorView, popinfoId()!!))
    }

    @Test
    @Config(application = SegmentsAndWifiHost::class)
    fun wifiScanOfAListedNetworkSendsItsTrigger() {
        // Location and Wi-Fi permissions are granted before the app starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE)
        val user = startRegistered()
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        // The user turns notifications and location on in the SDK's settings.
        val settings = openSdkScreen("popinfo_class_settings")
        settings.findViewById<View>(R.id.popinfo_enabled_check_layout).performClick()
        // Waits for both local registration and push_enabled on the backend before location is
        // touched.
        until("push on") { PrefsStore.isServerRegistered(app) && user.fields["push_enabled"]?.asBoolean == true }
        settings.findViewById<View>(R.id.popinfo_location_check_layout).performClick()
        // The location row's click is expected to report wifi_enabled as true to the backend.
        until("Wi-Fi on") { user.fields["wifi_enabled"]?.asBoolean == true }
        // The host fires the trigger-list alarm; then a scan sees the listed network.
        fire("action.TRIGGER_LIST")
        // A stored list hash shows the trigger list was fetched and kept.
        until("trigger list stored") { PrefsStore.getString(app, "popinfo_last_trigger_list_hash") != null }
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(ScanResult().apply {
            SSID = "Theatre-Guest"; BSSID = "0A:1B:2C:3D:4E:5F"; level = -60
        }))
        // The scan-results broadcast lets the SDK read the scan results just set on the shadow
        // WifiManager.
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).setPackage(app.packageName))
        until("trigger sent") { user.triggers.isNotEmpty() }
        // Exactly one trigger must arrive, with info_id 801 for the network just seen.
        assertEquals(801, user.triggers.single()["info_id"].asInt)
    }

    @Test
    fun anEventShowsTheInAppMessageWhoseActionOpensSegmentSettings() {
        startRegistered()
        // One in-app condition must be stored before the detail opens, since the detail's
        // appearance is the event the condition waits for.
        until("in-app conditions fetched") {
            ConditionDbHelper.getInstance(app).readableDatabase.rawQuery("SELECT condition_id FROM condition", null).use { it.count } == 1
        }
        val list = openSdkScreen("popinfo_class_list") as PopinfoList
        until("messages listed") { list.listView?.adapter?.count == 2 }
        list.listView.performItemClick(null, 0, list.listView.adapter.getItemId(0))
        // The detail's appearance is the condition's event: the SDK asks the server and shows its message.
        val detail = AppDriver.open(AppDriver.follow(list)!!)
        val message = AppDriver.open(next(detail, PopinfoInAppMessageView::class.java))
        // The message's WebView sits two levels under the content view, as the first child at each
        // level.
        val web = (message.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("Summer revue on sale"))
        // The user taps the message's action: the app's segment settings open.
        val action = Regex("href=\"(inappmsg://action[^\"]*)\"").find(html)!!.groupValues[1]
        // Calling shouldOverrideUrlLoading directly replays the tap on the inappmsg action link.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, action)
        next(message, PopinfoSegmentV2::class.java)
    }

    @Test
    @Config(application = PopupHost::class)
    fun aPushWithoutAnIconShowsItsPopupWithTheErrorIcon() {
        startRegistered()
        val settings = openSdkScreen("popinfo_class_settings")
        // This row turns popups on; PopupHost already skips the push agreement.
        settings.findViewById<View>(R.id.popinfo_popup_enabled_layout).performClick()
        // FCM hands the SDK's messaging service a push that has no icon.
        Robolectric.buildService(PopinfoMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("app@fcm")
            .setData(mapOf("id" to "1000000201", "has_detail" to "true", "message" to Base64.encodeToString("Matinee added".toByteArray(), 0))).build())
        val popup = AppDriver.open(next(settings, PopinfoPopup::class.java))
        assertEquals("Matinee added", popup.findViewById<TextView>(R.id.message).text.toString())
        val icon = popup.findViewById<ImageView>(R.id.icon)
        // The icon is set asynchronously, so the test waits for a drawable before checking it is
        // the error icon.
        until("icon shown") { icon.drawable != null }
        assertEquals(R.drawable.popinfo_error_icon, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    @Config(application = PopupHost::class)
    fun aPushWithAnEmptyBadgePostsItsNotification() {
        startRegistered()
        // FCM hands the SDK's messaging service a push whose badge is empty.
        Robolectric.buildService(PopinfoMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("app@fcm")
            .setData(mapOf("id" to "1000000202", "has_detail" to "true", "badge" to "",
                "message" to Base64.encodeToString("Soiree added".toByteArray(), 0))).build())
        // Exactly one notification must be posted, with the decoded message as its text.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Soiree added", shadowOf(posted).contentText)
        // An empty badge leaves the notification number at 0.
        assertEquals(0, posted.number)
    }

    /** Whether [view] or a view in it shows [text]. */
    private fun shows(view: View, text: String) = ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /** Fires the host's alarm whose action ends with [action]. */
    private fun fire(action: String) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .first { shadowOf(it.operation).savedIntent.action!!.endsWith(action) }.operation!!.send()
}

/** A host app whose manifest declares [meta] for the push SDK (the app's own manifest leaves these parts off). */
abstract class PushHost(private vararg val meta: Pair<String, Any>) : TestJallanorApplication() {
    /**
     * Meta-data is changed before super.onCreate, because the SDK's init runs from the app's start
     * and reads it.
     */
    override fun onCreate() {
        val info = shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo
        // Copies the existing meta-data so the app's own entries stay. Then it adds each pair:
        // Booleans go through putBoolean, and any other value is cast to String.
        info.metaData = android.os.Bundle(info.metaData).apply {
            meta.forEach { (k, v) -> if (v is Boolean) putBoolean(k, v) else putString(k, v as String) }
        }
        super.onCreate()
    }
}

/**
 * Host with POPINFO_SHOW_SEGMENT_SETTINGS on and POPINFO_LOCATION_SOURCES set to Wi-Fi, for the
 * native segment and Wi-Fi trigger tests.
 */
class SegmentsAndWifiHost : PushHost("POPINFO_SHOW_SEGMENT_SETTINGS" to true, "POPINFO_LOCATION_SOURCES" to "Wi-Fi")

/**
 * Host for the push tests that turns on popups for newer Android and skips the push agreement.
 */
class PopupHost : PushHost("POPINFO_USES_POPUP_ANDROID_Q_OR_HIGHER" to true, "POPINFO_SKIP_PUSH_AGREEMENT" to true)

/**
 * Host that turns on POPINFO_USES_PRIVACY_CONTROL for the consent test.
 */
class PrivacyControlHost : PushHost("POPINFO_USES_PRIVACY_CONTROL" to true)
