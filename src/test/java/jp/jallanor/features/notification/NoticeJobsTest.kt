package jp.jallanor.features.notification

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
import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.service.FirebaseCloudMessagingService
import org.robolectric.Robolectric
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.notification_setting.NotificationTypeSettingFragment
import android.view.MotionEvent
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
import jp.jallanor.AppDriver.follow
import jp.jallanor.AppDriver.open
import jp.jallanor.R
import jp.jallanor.features.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
    @Before
    fun paused() = ShadowChoreographer.setPaused(true)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** A message as the push SDK stores it from its server (content://<pkg>.popinfo/messages). */
    private fun notice(id: Long, category: String, title: String, sent: Long, read: Int = 0) {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.insert(MessageContract.getMessagesUri(app), ContentValues().apply {
            put("_id", id); put("category", category); put("title", title); put("sent", sent); put("read", read)
            put("content_type", "text/plain"); put("content", "$title body"); put("visible", 1)
        })
    }

    private inline fun <reified T : Fragment> FragmentActivity.found(): T? = supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().firstOrNull()

    private inline fun <reified T : Fragment> FragmentActivity.find(): T = found()!!

    /** The next screen [activity] starts that is a [cls] (the main screen may start itself again meanwhile). */
    private fun next(activity: Activity, cls: Class<*>): Intent =
        generateSequence { follow(activity) }.take(5).first { it.component?.className == cls.name }

    private fun centre(): NotificationActivity {
        val main = AppDriver.startMain(login = true) as FragmentActivity
        idle()
        main.find<HomeFragment>().buttonRight2.performClick()
        return open(next(main, NotificationActivity::class.java)) as NotificationActivity
    }

    @Test
    fun centreShowsTabsAndUnreadBadges() {
        notice(1, "news", "News one", 1000, read = 1)
        notice(2, "ticket", "Ticket one", 2000)
        val centre = centre()
        idle()
        assertEquals(View.VISIBLE, centre.loginPage.visibility)
        assertEquals(3, centre.tabLayout.tabCount)
        assertEquals(listOf(false, true, false), (0..2).map { centre.tabLayout.getTabAt(it)!!.badge?.isVisible == true })
        val rows = centre.find<NotificationTopicsFragment>().noticeList
        assertEquals(1, rows.adapter!!.itemCount)
    }

    /** Taps row [position] of a list as the user would (the row's own click listener). */
    private fun tap(list: RecyclerView, position: Int = 0) {
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
        idle()
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun readFlag(id: Long): Int {
        val app = RuntimeEnvironment.getApplication()
        return app.contentResolver.query(MessageContract.getMessagesUri(app), null, "_id = ?", arrayOf("$id"), null)!!
            .use { it.moveToFirst(); it.getInt(it.getColumnIndexOrThrow("read")) }
    }

    @Test
    fun noticeRowsOpenTheirDetail() {
        val now = System.currentTimeMillis()
        notice(11, "news", "Stage news", now)
        notice(12, "coupon", "Coupon gift", now)
        val centre = centre()
        idle()
        tap(centre.find<NotificationTopicsFragment>().noticeList)
        val detail = centre.find<NotificationDetailFragment>()
        assertEquals("Stage news", detail.requireView().findViewById<TextView>(R.id.title).text.toString())
        assertEquals(1, readFlag(11))

        centre.supportFragmentManager.popBackStack()
        centre.viewPager.currentItem = 2
        idle()
        tap(centre.find<CouponFragment>().couponList)
        assertEquals(1, readFlag(12))
        val couponNotice = open(next(centre, NoticeCouponDetailedActivity::class.java)) as NoticeCouponDetailedActivity
        assertEquals("Coupon gift", couponNotice.findViewById<TextView>(R.id.title).text.toString())
        couponNotice.findViewById<View>(R.id.to_coupon_list_layout).performClick()
        next(couponNotice, jp.jallanor.features.coupon.NoticeCouponListActivity::class.java)
    }

    @Test
    fun centreSettingsTellWhetherNotificationsAreAllowed() {
        val centre = centre()
        idle()
        shadowOf(centre.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        centre.find<NotificationTopicsFragment>().requireView().findViewById<View>(R.id.to_notification_setting_button).performClick()
        idle()
        val settings = centre.find<NotificationSettingFragment>().requireView()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.notice_disable_layout).visibility)
        settings.findViewById<View>(R.id.notice_request_button).performClick()
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, follow(centre)!!.action)
        settings.findViewById<View>(R.id.button_left).performClick()
        idle()
        assertTrue(centre.supportFragmentManager.fragments.none { it is NotificationSettingFragment })
    }

    /** The account screen's coupon entry, its list loaded from the coupon service. */
    private fun couponList(): Pair<FragmentActivity, CouponListFragment> {
        val main = AppDriver.startMain(login = true) as FragmentActivity
        idle()
        main.find<HomeFragment>().requireView().findViewById<View>(R.id.button_right_1).performClick()
        val account = open(next(main, jp.jallanor.features.account.AccountActivity::class.java)) as FragmentActivity
        until { account.find<AccountTopFragment>().toCouponLayout.isVisible }
        account.find<AccountTopFragment>().toCouponLayout.performClick()
        until { account.found<CouponListFragment>()?.couponList?.adapter != null }
        return account to account.find()
    }

    @Test
    fun couponListShowsTheServiceCouponsByPriority() {
        val (_, list) = couponList()
        val adapter = list.couponList.adapter!!
        assertEquals(3, adapter.itemCount)
        assertTrue(AppDriver.backend.requests.any { it.startsWith("GET /api/v1/users/Pocket/a/U1000001/coupons/?sort=priority&order=desc&page=1 -> 200") })
    }

    @Test
    fun couponDetailShowsItsShopOnAMapAndUseCountsIt() {
        val (account, list) = couponList()
        tap(list.couponList)
        val detail = open(next(account, CouponDetailedActivity::class.java)) as CouponDetailedActivity
        until { detail.name.text.isNotEmpty() }
        assertEquals("劇場カフェ ドリンク1杯無料", detail.name.text.toString())
        detail.toGoogleMap.performClick()
        assertEquals("geo:34.8063,135.3436?q=34.8063,135.3436", follow(detail)!!.data.toString())

        assertTrue(detail.useButton.isEnabled)
        detail.useButton.performClick()
        val use = open(next(detail, CouponUsedActivity::class.java)) as CouponUsedActivity
        use.window.decorView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) } // the host's layout pass
        idle()
        val swipe = use.mSwipeView
        val at = { action: Int, x: Float -> swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0)) }
        at(MotionEvent.ACTION_DOWN, 0f); at(MotionEvent.ACTION_MOVE, swipe.width.toFloat()); at(MotionEvent.ACTION_UP, swipe.width.toFloat())
        until { use.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(use).resultCode)
        assertTrue(AppDriver.backend.requests.any { it.startsWith("POST /api/v1/users/Pocket/a/U1000001/coupons/C001/use/ -> 200") })
    }

    @Test
    fun pushBecomesANotificationThatOpensTheApp() {
        val main = AppDriver.startMain(login = true)
        val message = Base64.encodeToString("Tickets on sale".toByteArray(), Base64.DEFAULT)
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("app@fcm").setData(mapOf("category" to "ticket", "id" to "4321",
                "link_url" to "https://example.com/t/4321", "message" to message)).build())
        val posted = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("【チケット】", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tickets on sale", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The tap: the notification's intent opens NoticeOpenActivity, which hands over to the app's start.
        val open = AppDriver.open(shadowOf(posted.contentIntent).savedIntent)
        assertEquals("4321", DataRepository.contentId)
        next(open, SplashActivity::class.java)
        assertTrue(DataRepository.isNoticeHandled)
    }
}
