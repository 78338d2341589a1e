package jp.jallanor.features.notification

import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.popinfo2.MessageContract
import jp.jallanor.AppDriver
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** A message as the push SDK stores it from its server (content://<pkg>.popinfo/messages). */
    private fun notice(id: Long, category: String, title: String, sent: Long, read: Int = 0) {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.insert(MessageContract.getMessagesUri(app), ContentValues().apply {
            put("_id", id); put("category", category); put("title", title); put("sent", sent); put("read", read)
            put("content_type", "text/plain"); put("content", "$title body"); put("visible", 1)
        })
    }

    private inline fun <reified T : Fragment> FragmentActivity.find(): T = supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().first()

    private fun centre(): NotificationActivity {
        val main = AppDriver.startMain(login = true) as FragmentActivity
        idle()
        main.find<HomeFragment>().buttonRight2.performClick()
        return open(follow(main)!!) as NotificationActivity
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
        val couponNotice = open(follow(centre)!!) as NoticeCouponDetailedActivity
        assertEquals("Coupon gift", couponNotice.findViewById<TextView>(R.id.title).text.toString())
        couponNotice.findViewById<View>(R.id.to_coupon_list_layout).performClick()
        assertEquals(jp.jallanor.features.coupon.NoticeCouponListActivity::class.java.name,
            follow(couponNotice)!!.component!!.className)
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
}
