/*
 * Drives the coupon SDK's list, detail and use screens against AppDriver's backend, with the app
 * started first by AppDriver.startMain(). The first test opens the list, marks C001 a favourite,
 * opens its detail, swipes the use screen and goes back to the list. It then checks that C002,
 * tried without a code, never reaches the use screen. Each step is confirmed both on screen and in
 * the backend's request log, whose entries read "METHOD path?query -> code". The second test first
 * removes the device's push user, so the backend's coupon route answers 404 unknown_user and the
 * list shows its error dialog.
 */
package jp.quavalor.fanship

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.popinfo2.PrefsStore
import coupon.CouponDetailFragment
import coupon.CouponListFragment2
import java.text.SimpleDateFormat
import java.util.Date
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.textView
import jp.jallanor.AppDriver.until
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.quavalor.fanship.coupon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The coupon SDK's own screens, after the app's start, as a host starts them (the user keyed by the push id). */
@RunWith(AndroidJUnit4::class)
class CouponSdkJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun sdkCouponListFavouritesDetailAndUse() {
        AppDriver.startMain()
        val list = AppDriver.open(Intent().setClassName(app, "jp.quavalor.fanship.coupon.FanshipCouponList")
            .putExtra("FANSHIP_COUPON_DISTRIBUTE", "C001")) as FragmentActivity
        val fragment = list.supportFragmentManager.findFragmentById(R.id.fanship_coupon_container) as CouponListFragment2
        // The adapter fills only after the list request returns, so the test waits for both rows
        // before reading fragment.coupons.
        until("coupons listed") { fragment.couponAdapter?.itemCount == 2 }
        // C001 comes first here; the used-row wait further down reads coupons[0] on that basis.
        assertEquals(listOf("C001", "C002"), fragment.coupons.map { it.uuid })

        // The star of C001 turns on once the service has it as a favourite.
        val star = fragment.recyclerView.findContainingItemView(textView(fragment.recyclerView, "劇場カフェ ドリンク1杯無料")!!)!!
            .findViewById<View>(R.id.fanship_coupon_list_favorite)
        star.performClick()
        until("favourite") { star.isSelected }
        // The coupon path keys the user by the popinfo id, and the backend serves it only while
        // that id is an active push user.
        val user = "Pocket/a/${PrefsStore.getPopinfoId(app)}/coupons"
        // A 200 on this POST means the backend has added "uid/C001" to its favourites set.
        assertTrue(AppDriver.backend.requests.any { it.startsWith("POST /api/v1/users/$user/C001/favorite/ -> 200") })

        // The row opens its detail; a full swipe on the use screen uses it.
        AppDriver.tap(fragment.recyclerView, "劇場カフェ ドリンク1杯無料")
        val detail = { list.supportFragmentManager.findFragmentById(R.id.fanship_coupon_container) as? CouponDetailFragment }
        until("detail") { detail()?.view?.findViewById<TextView>(R.id.fanship_coupon_detail_name)?.text == "劇場カフェ ドリンク1杯無料" }
        detail()!!.requireView().findViewById<View>(R.id.fanship_coupon_detail_button_use).performClick()
        // AppDriver.next takes the use-screen intent that the click started from the list
        // activity; layOut then gives the views real sizes, which the swipe distance below needs.
        val use = AppDriver.open(AppDriver.next(list, FanshipCouponUse::class.java)) as FanshipCouponUse
        AppDriver.layOut(use)
        val knob = use.findViewById<View>(R.id.fanship_coupon_use_swipe)
        val format = SimpleDateFormat(app.getString(R.string.fanship_coupon_time_long_format))
        // The time is formatted before and after the swipe, so the check passes even if the clock
        // crosses a unit of the format while the use is recorded.
        val before = format.format(Date())
        // Dragging the knob across its parent's full width makes a complete swipe, which sends the
        // use POST.
        AppDriver.swipe(knob, (knob.parent as View).width.toFloat())
        until("used") { detail()?.view?.findViewById<TextView>(R.id.fanship_coupon_detail_supplement)?.text == "クーポンを利用しました" }
        val after = format.format(Date())
        assertTrue(AppDriver.backend.requests.any { it.startsWith("POST /api/v1/users/$user/C001/use/ -> 200") })

        // Back on the list, the used coupon stays with its last use.
        detail()!!.requireView().findViewById<View>(R.id.fanship_coupon_detail_button_use_back).performClick()
        // usedTime stays 0 until a use, so a value above 0 on C001 shows the reloaded list carries
        // the backend's recorded use time.
        until("used row") { fragment.view != null && fragment.couponAdapter?.itemCount == 2 && fragment.coupons[0].usedTime > 0 }
        assertTrue(setOf(before, after).any { textView(fragment.recyclerView, "最終利用日時：$it") != null })

        // The mistake: C002 takes a code, and without one it is not used.
        AppDriver.tap(fragment.recyclerView, "グッズ10%オフ")
        until("detail of C002") { detail()?.view?.findViewById<TextView>(R.id.fanship_coupon_detail_name)?.text == "グッズ10%オフ" }
        detail()!!.requireView().findViewById<View>(R.id.fanship_coupon_detail_button_use).performClick()
        // This is read right after the click, with no wait, so the code error is expected at once,
        // before any use request.
        assertEquals("コードが正しくありません", detail()!!.requireView().findViewById<TextView>(R.id.fanship_coupon_detail_error).text.toString())
        AppDriver.idle()
        // generateSequence stops at the first null, so this drains every intent still queued on
        // the list activity and checks that none targets FanshipCouponUse; idle() first lets any
        // pending start reach that queue.
        assertTrue(generateSequence { shadowOf(list).nextStartedActivity }.none { it.component?.className == FanshipCouponUse::class.java.name })
    }

    @Test
    fun sdkCouponListShowsTheErrorWhenTheServiceRefusesIt() {
        AppDriver.startMain()
        // The push server has dropped the device's id, so the coupon service answers the list with an error.
        AppDriver.backend.pushUsers.remove(PrefsStore.getPopinfoId(app))
        val list = AppDriver.open(Intent().setClassName(app, "jp.quavalor.fanship.coupon.FanshipCouponList")) as FragmentActivity
        until("error shown") {
            list.supportFragmentManager.fragments.any { it is CouponListFragment2.ErrorDialogFragment && it.dialog?.isShowing == true }
        }
        val fragment = list.supportFragmentManager.findFragmentById(R.id.fanship_coupon_container) as CouponListFragment2
        assertTrue(fragment.emptyText.isShown)
    }
}
