/*
 * Tests the notification centre, push receipt and coupons under Robolectric, starting each time
 * from the app's launch through AppDriver. send() adds a message to the fake push server and
 * builds the matching FCM data payload. tap(RemoteMessage) hands that payload to
 * FirebaseCloudMessagingService, finds the notification it posts, and opens its content intent.
 * centre() and couponList() reach their screens from home. Read state is checked in the push SDK's
 * message content provider. Messages a test sends are removed afterwards, so the server keeps only
 * its base messages.
 */
package jp.jallanor.features.notification

import jp.jallanor.AppDriver.next
import android.content.ContentValues
import android.os.Looper
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.app.Notification
import android.app.NotificationManager
import android.util.Base64
import com.google.firebase.messaging.RemoteMessage
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.service.FirebaseCloudMessagingService
import org.robolectric.Robolectric
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.notification_setting.NotificationTypeSettingFragment
import android.view.View
import androidx.core.view.isVisible
import jp.jallanor.features.account.top.AccountTopFragment
import jp.jallanor.features.coupon.CouponDetailedActivity
import jp.jallanor.features.coupon.CouponListFragment
import jp.jallanor.features.coupon.CouponUsedActivity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.popinfo2.MessageContract
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.until
import jp.jallanor.AppDriver.idle
import jp.jallanor.AppDriver.follow
import jp.jallanor.AppDriver.open
import jp.jallanor.R
import jp.jallanor.features.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import jp.jallanor.features.reading.ReadingFragment
import org.junit.After
import java.util.TimeZone
import java.util.Date
import java.text.SimpleDateFormat
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The notification centre, push receipt and the coupons, each reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class NoticeJobsTest {
    /**
     * With the Choreographer paused, frames advance only when a test idles, so helpers call idle()
     * after actions that change screens.
     */
    @Before
    fun paused() = ShadowChoreographer.setPaused(true)

    /** Messages a test had the push server send (push.json's stay); gone after the test. */
    private val sent = ArrayList<JsonObject>()

    /**
     * removeAll takes out only this test's messages and leaves the base messages from push.json.
     */
    @After
    fun unsend() { AppDriver.backend.pushMessages.removeAll(sent) }

    /** The push server sends message [id] now: it holds the message and hands its push (data payload) to the app. */
    private fun send(id: String, category: String, title: String, linkUrl: String = ""): RemoteMessage {
        // The message time is now, formatted in Tokyo time with the server's date pattern.
        val tokyo = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("Asia/Tokyo") }
        // Every field is added as a string property, including test and the empty shop and icon.
        sent += JsonObject().apply {
            mapOf("id" to id, "type" to "info", "test" to "false", "shop" to "", "icon" to "", "title" to title,
                "content-type" to "text/plain", "content" to "$title body", "time" to tokyo.format(Date()), "url" to linkUrl,
                "category" to category).forEach { (k, v) -> addProperty(k, v) }
        }
        // Held by the backend, so the centre's next fetch includes this message.
        AppDriver.backend.pushMessages += sent.last()
        // The push carries the title Base64-encoded under message. tap() decodes it again to pick
        // out the notification it produced.
        return RemoteMessage.Builder("app@fcm").setData(mapOf("category" to category, "id" to id, "link_url" to linkUrl,
            "message" to Base64.encodeToString(title.toByteArray(), Base64.DEFAULT))).build()
    }

    /** The push arrives (the manifest's FCM service) and the user taps its notification: the screen it opens. */
    private fun tap(push: RemoteMessage): Activity {
        // Builds and creates the service so that onMessageReceived runs with its normal service
        // context.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onMessageReceived(push)
        val app = RuntimeEnvironment.getApplication()
        val text = String(Base64.decode(push.data["message"], Base64.DEFAULT))
        // single requires exactly one posted notification with this text. A missing or duplicate
        // one fails the test.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == text }
        // savedIntent is the intent wrapped in the notification's PendingIntent. Opening it is
        // what a tap by the user would do.
        return open(shadowOf(posted.contentIntent).savedIntent)
    }

    /**
     * Searches top-level fragments and one level of their children, which reaches pager pages.
     * Returns null when no fragment of type T is there.
     */
    private inline fun <reified T : Fragment> FragmentActivity.found(): T? = supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().firstOrNull()

    /**
     * Same search, but fails at once when the fragment is absent.
     */
    private inline fun <reified T : Fragment> FragmentActivity.find(): T = found()!!

    private fun centre(): NotificationActivity {
        val main = AppDriver.startMain(login = true) as FragmentActivity
        idle()
        // buttonRight2 on home opens the notification centre.
        main.find<HomeFragment>().buttonRight2.performClick()
        // Idles after opening so the centre's tabs and first page are created before callers look
        // for them.
        return (open(next(main, NotificationActivity::class.java)) as NotificationActivity).also { idle() }
    }

    @Test
    fun centreShowsTheServersNoticesWithUnreadBadges() {
        send("2000000001", "ticket", "Ticket one")
        val centre = centre()
        val rows = centre.find<NotificationTopicsFragment>().noticeList
        until { rows.adapter?.itemCount == 2 } // push.json's news and reading
        assertEquals(View.VISIBLE, centre.loginPage.visibility)
        // Index order is tab 0, 1, 2. A tab without a badge counts as not visible.
        assertEquals(listOf(true, true, false), (0..2).map { centre.tabLayout.getTabAt(it)!!.badge?.isVisible == true })
    }

    /** Taps row [position] of a list as the user would (the row's own click listener). */
    private fun tap(list: RecyclerView, position: Int = 0) {
        // The cast lets any adapter's holder be created and bound by position.
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds a new holder for the position instead of using an on-screen one, so
        // the tap works even if the list has not laid out.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
        idle()
    }

    /**
     * Reads the read column for one message id from the SDK's messages provider. The query must
     * return that row, or moveToFirst fails and the column read throws.
     */
    private fun readFlag(id: Long): Int {
        val app = RuntimeEnvironment.getApplication()
        return app.contentResolver.query(MessageContract.getMessagesUri(app), null, "_id = ?", arrayOf("$id"), null)!!
            .use { it.moveToFirst(); it.getInt(it.getColumnIndexOrThrow("read")) }
    }

    @Test
    fun noticeRowsOpenTheirDetail() {
        send("2000000012", "coupon", "Coupon gift")
        val centre = centre()
        until { centre.find<NotificationTopicsFragment>().noticeList.adapter?.itemCount == 2 }
        tap(centre.find<NotificationTopicsFragment>().noticeList)
        val detail = centre.find<NotificationDetailFragment>()
        // Row 0 is push.json's reading notice, whose detail title is checked here.
        assertEquals("New reading material", detail.requireView().findViewById<TextView>(R.id.title).text.toString())
        // Opening the row marked its message as read.
        assertEquals(1, readFlag(1000000102))

        // Popping the detail returns to the tabs. Index 2 is the coupon tab.
        centre.supportFragmentManager.popBackStack()
        centre.viewPager.currentItem = 2
        idle()
        tap(centre.find<CouponFragment>().couponList)
        // Tapping a coupon row also marks that message read, before its screen is opened.
        assertEquals(1, readFlag(2000000012))
        val couponNotice = open(next(centre, NoticeCouponDetailedActivity::class.java)) as NoticeCouponDetailedActivity
        assertEquals("Coupon gift", couponNotice.findViewById<TextView>(R.id.title).text.toString())
        // The notice's link leads on to the notice coupon list, which the next line expects to be
        // started.
        couponNotice.findViewById<View>(R.id.to_coupon_list_layout).performClick()
        next(couponNotice, jp.jallanor.features.coupon.NoticeCouponListActivity::class.java)
    }

    @Test
    fun centreSettingsTellWhetherNotificationsAreAllowed() {
        val centre = centre()
        idle()
        // Notifications are turned off first, so the settings page shows its disabled note and
        // request button.
        shadowOf(centre.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        centre.find<NotificationTopicsFragment>().requireView().findViewById<View>(R.id.to_notification_setting_button).performClick()
        idle()
        val settings = centre.find<NotificationSettingFragment>().requireView()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.notice_disable_layout).visibility)
        settings.findViewById<View>(R.id.notice_request_button).performClick()
        // The request button starts the system's notification settings page for the app.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, follow(centre)!!.action)
        settings.findViewById<View>(R.id.button_left).performClick()
        idle()
        // button_left closes the settings page by removing its fragment.
        assertTrue(centre.supportFragmentManager.fragments.none { it is NotificationSettingFragment })
        // The coupon tab's settings open the same page.
        centre.viewPager.currentItem = 2
        idle()
        centre.find<CouponFragment>().toNotificationSettingButton.performClick()
        idle()
        // The coupon tab has its own button, but it brings up the same
        // NotificationSettingFragment.
        assertTrue(centre.find<NotificationSettingFragment>().isResumed)
    }

    /** The account screen's coupon entry, its list loaded from the coupon service. */
    private fun couponList(): Pair<FragmentActivity, CouponListFragment> {
        val main = AppDriver.startMain(login = true) as FragmentActivity
        idle()
        // On home, button_right_1 opens AccountActivity.
        main.find<HomeFragment>().requireView().findViewById<View>(R.id.button_right_1).performClick()
        val account = open(next(main, jp.jallanor.features.account.AccountActivity::class.java)) as FragmentActivity
        // The coupon entry appears only once the account screen has loaded, so the click waits for
        // it.
        until { account.find<AccountTopFragment>().toCouponLayout.isVisible }
        account.find<AccountTopFragment>().toCouponLayout.performClick()
        // found() is used because the coupon list fragment may not exist yet while polling.
        until { account.found<CouponListFragment>()?.couponList?.adapter != null }
        return account to account.find()
    }

    @Test
    fun couponListShowsTheServiceCouponsByPriority() {
        val (_, list) = couponList()
        val adapter = list.couponList.adapter!!
        // Shows the three coupons the coupon service returns.
        assertEquals(3, adapter.itemCount)
        // The list request asked for page 1 sorted by priority in descending order, and the
        // backend answered 200.
        assertTrue(AppDriver.backend.requests.any { it.startsWith("GET /api/v1/users/Pocket/a/U1000001/coupons/?sort=priority&order=desc&page=1 -> 200") })
    }

    @Test
    fun couponDetailShowsItsShopOnAMapAndUseCountsIt() {
        val (account, list) = couponList()
        tap(list.couponList)
        val detail = open(next(account, CouponDetailedActivity::class.java)) as CouponDetailedActivity
        // The detail fills its views after loading, so the test waits for the name.
        until { detail.name.text.isNotEmpty() }
        assertEquals("劇場カフェ ドリンク1杯無料", detail.name.text.toString())
        detail.toGoogleMap.performClick()
        // The map button starts a geo intent that uses the coupon shop's coordinates both as the
        // position and as the query.
        assertEquals("geo:34.8063,135.3436?q=34.8063,135.3436", follow(detail)!!.data.toString())

        assertTrue(detail.useButton.isEnabled)
        detail.useButton.performClick()
        val use = open(next(detail, CouponUsedActivity::class.java)) as CouponUsedActivity
        // Lays the used screen out so the swipe view has a real width. The swipe then spans that
        // full width.
        AppDriver.layOut(use)
        AppDriver.swipe(use.mSwipeView, use.mSwipeView.width.toFloat())
        // A full swipe uses the coupon: the screen finishes with RESULT_OK, and the backend has
        // logged the use POST.
        until { use.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(use).resultCode)
        assertTrue(AppDriver.backend.requests.any { it.startsWith("POST /api/v1/users/Pocket/a/U1000001/coupons/C001/use/ -> 200") })
    }

    @Test
    fun pushBecomesANotificationThatOpensItsNotice() {
        val push = send("2000000021", "ticket", "Tickets on sale")
        val centre = centre()
        // Waits for the centre's list, so the app is running and in front when the push arrives.
        until { centre.find<NotificationTopicsFragment>().noticeList.adapter != null }
        val posted = tap(push)
        // From the running app, the notification leads to NoticeReceiveActivity, which shows the
        // message's detail.
        val notice = open(next(posted, NoticeReceiveActivity::class.java)) as NoticeReceiveActivity
        until { notice.found<NotificationDetailFragment>()?.view != null }
        assertEquals("Tickets on sale", notice.find<NotificationDetailFragment>().requireView().findViewById<TextView>(R.id.title).text.toString())
        // Opening from the push marks that message read in the provider.
        assertEquals(1, readFlag(2000000021))

        // The first commit's order: an unexpired coupon push opens nothing.
        val coupon = tap(send("2000000022", "coupon", "Coupon gift"))
        assertTrue(coupon.isFinishing)
        // generateSequence drains every activity the tapped screen started, until none is left.
        // None of them may be NoticeReceiveActivity.
        assertTrue(generateSequence { shadowOf(coupon).nextStartedActivity }.none { it.component?.className == NoticeReceiveActivity::class.java.name })
    }

    @Test
    fun pushTappedBeforeTheAppRunsOpensItsReadingAfterTheStart() {
        // A logged-in device with the prefs AppDriver.seenAll, where the app is not yet running.
        // The push therefore has to pass through splash and main first.
        AppDriver.device(login = true, prefs = AppDriver.seenAll)
        val push = send("2000000031", "reading", "Our history", "https://example.com/reading/6")
        // Tapping the notification before the app runs leads first to the splash screen.
        val splash = open(next(tap(push), SplashActivity::class.java))
        val main = open(next(splash, MainActivity::class.java))
        // Main hands on to NoticeReceiveActivity, which opens the reading from the push's
        // link_url.
        val notice = open(next(main, NoticeReceiveActivity::class.java)) as NoticeReceiveActivity
        // The reading loads asynchronously, so the test waits until its material is set.
        until { notice.found<ReadingFragment>()?.viewModel?.material != null }
        assertEquals("劇団の歴史 ―― 110年の歩み", notice.find<ReadingFragment>().viewModel.material!!.readingMaterial!![0].title)
    }

    @Test
    fun pushWithoutAnIdOpensItsReadingAsTheOthersDo() {
        val centre = centre()
        until { centre.find<NotificationTopicsFragment>().noticeList.adapter != null }
        // A push whose data has no id: the FCM service gives its notification the content id "".
        val push = RemoteMessage.Builder("app@fcm").setData(mapOf("category" to "reading", "link_url" to "https://example.com/reading/6",
            "message" to Base64.encodeToString("Our history".toByteArray(), Base64.DEFAULT))).build()
        // Even with no id in the payload, the push still reaches NoticeReceiveActivity and opens
        // the reading from link_url, as a push with an id would.
        val notice = open(next(tap(push), NoticeReceiveActivity::class.java)) as NoticeReceiveActivity
        until { notice.found<ReadingFragment>()?.viewModel?.material != null }
        assertEquals("劇団の歴史 ―― 110年の歩み", notice.find<ReadingFragment>().viewModel.material!!.readingMaterial!![0].title)
    }
}
