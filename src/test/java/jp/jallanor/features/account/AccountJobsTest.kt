package jp.jallanor.features.account

import jp.jallanor.AppDriver.next
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.popinfo2.PrefsStore
import jp.jallanor.features.account.interest.InterestSetting1Fragment
import jp.jallanor.features.account.notice.NoticeSettingFragment
import jp.jallanor.features.account.interest.InterestSetting2Fragment
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.idle
import jp.jallanor.R
import jp.jallanor.features.account.top.AccountTopFragment
import jp.jallanor.features.account.webview.WebViewFragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import jp.jallanor.features.login.LogoutWebViewActivity
import jp.jallanor.features.shop.ShopFragment
import jp.jallanor.features.terms.WebViewActivity
import jp.jallanor.features.ticket.TicketFragment
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.views.CommonDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The account screens and the ticket and shop tabs, each reached from the app's start. */
@RunWith(AndroidJUnit4::class)
class AccountJobsTest {
    @Before
    fun paused() {
        ShadowChoreographer.setPaused(true)
    }

    /** The screen shown in [activity]'s nav host [host]. */
    private fun shown(activity: Activity, host: Int): Fragment =
        (activity as FragmentActivity).supportFragmentManager.findFragmentById(host)!!.childFragmentManager.fragments.first()

    /** Taps the bottom tab [id] of the main screen; returns its screen. */
    private fun tab(main: Activity, id: Int): Fragment {
        main.findViewById<View>(id).performClick()
        idle(2000)
        return shown(main, R.id.nav_host_fragment)
    }

    /** The home header's account button opens the account screen (of [user] when given); returns its top, loaded. */
    private fun accountTop(login: Boolean = true, user: String? = null): AccountTopFragment {
        val main = AppDriver.startMain(login, user)
        idle()
        shadowOf(main).clearNextStartedActivities()
        shown(main, R.id.nav_host_fragment).requireView().findViewById<View>(R.id.button_right_1).performClick()
        val account = AppDriver.open(next(main, AccountActivity::class.java)) as AccountActivity
        val top = shown(account, R.id.account_nav_host) as AccountTopFragment
        AppDriver.follow(account) { top.accountStateValue.text.isNotEmpty() || !login }
        return top
    }

    /** Taps the [which] button of the dialog [fragment] shows last. */
    private fun answer(fragment: Fragment, which: Int) {
        dialog(fragment).getButton(which).performClick()
        idle()
    }

    private fun dialog(fragment: Fragment): AlertDialog {
        idle()
        return fragment.parentFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireDialog() as AlertDialog
    }

    @Test
    fun accountTopShowsTheSignedInMember() {
        val top = accountTop()
        assertEquals(top.getString(R.string.settings_cell_VALUE_stage1), top.accountStateValue.text.toString())
        assertEquals("hanako@example.com", top.accountIdValue.text.toString())
        assertEquals("000012345", top.barcodeText.text.toString())
        assertTrue(top.barcodeImage.drawable != null)
        assertEquals(View.VISIBLE, top.accountStateLayout.visibility)
        assertEquals(View.VISIBLE, top.scrollView.visibility)
        assertTrue(AppDriver.backend.requests.any { it.contains("get-stage-info") })
        // The clock ticks.
        val before = top.currentTime.text.toString()
        AppDriver.follow(top.requireActivity()) { top.currentTime.text.isNotEmpty() && top.currentTime.text.toString() != before }
        assertNotEquals(before, top.currentTime.text.toString())
    }

    /** Each rank shows its medal, in the variant of the member's stage points. */
    @Test
    fun stageMedalFollowsRankAndPoints() {
        for ((user, stage, medal) in listOf(Triple("U1000003", R.string.settings_cell_VALUE_stage2, R.drawable.silver_20),
                Triple("U1000002", R.string.settings_cell_VALUE_stage4, R.drawable.white_10))) {
            val top = accountTop(user = user)
            assertEquals(top.getString(stage), top.accountStateValue.text.toString())
            assertEquals(medal, top.memberImg.drawable?.let { shadowOf(it).createdFromResId })
        }
    }

    @Test
    fun logOutClearsTheLoginOnceTheLogoutPageReturns() {
        val top = accountTop()
        top.requireView().findViewById<View>(R.id.account_logout_layout).performClick()
        shadowOf(top.requireActivity()).clearNextStartedActivities()
        answer(top, DialogInterface.BUTTON_POSITIVE)
        val logout = AppDriver.open(next(top.requireActivity(), LogoutWebViewActivity::class.java)) as LogoutWebViewActivity
        assertEquals(LogoutWebViewActivity.LOGOUT_URL, shadowOf(logout.webView).lastLoadedUrl)
        // Once the SSO logout page has loaded, leaving it logs the app out.
        shadowOf(logout.webView).webViewClient.onPageFinished(logout.webView, LogoutWebViewActivity.LOGOUT_URL)
        logout.onBackPressedDispatcher.onBackPressed()
        AppDriver.until("logged out") { !ApiRepository.isLoggedIn() }
    }

    @Test
    fun faqTermsLicencesAndLinksOpen() {
        val top = accountTop()
        val activity = top.requireActivity()
        val view = top.requireView()
        shadowOf(activity).clearNextStartedActivities()
        view.findViewById<View>(R.id.about_terms_layout).performClick()
        assertEquals("https://theater.example/app/terms/", next(activity, WebViewActivity::class.java).getStringExtra("url"))
        view.findViewById<View>(R.id.about_license_layout).performClick()
        next(activity, OssLicensesMenuActivity::class.java)
        view.findViewById<View>(R.id.site_home_layout).performClick()
        val browser = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("https://theater.example", browser.dataString)
        // The FAQ opens in the account screen's own web view.
        view.findViewById<View>(R.id.support_FAQ_layout).performClick()
        idle()
        val faq = shown(activity, R.id.account_nav_host) as WebViewFragment
        assertEquals("https://faq.theater.example/?site_domain=pocket", shadowOf(faq.webView).lastLoadedUrl)
        // A link to another FAQ page stays in the web view; one to an outside site opens the browser.
        val client = shadowOf(faq.webView).webViewClient
        client.onPageFinished(faq.webView, "https://faq.theater.example/?site_domain=pocket")
        assertEquals(View.VISIBLE, faq.webView.visibility)
        assertEquals(View.GONE, faq.webViewProgress.visibility)
        shadowOf(activity).clearNextStartedActivities()
        client.shouldOverrideUrlLoading(faq.webView, AppDriver.request("https://faq.theater.example/faq/2", gesture = true))
        assertEquals("https://faq.theater.example/faq/2", shadowOf(faq.webView).lastLoadedUrl)
        // While the linked page loads, the progress bar shows in place of the hidden page.
        client.onPageStarted(faq.webView, "https://faq.theater.example/faq/2", null)
        assertEquals(View.GONE, faq.webView.visibility)
        assertEquals(View.VISIBLE, faq.webViewProgress.visibility)
        assertTrue(client.shouldOverrideUrlLoading(faq.webView, AppDriver.request("https://outside.example/", gesture = true)))
        assertEquals("https://outside.example/", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** Row [i] of [list], laid out (frames are paused). */
    private fun row(list: RecyclerView, i: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun interestsAreEditedInTwoSteps() {
        val top = accountTop()
        val activity = top.requireActivity()
        top.requireView().findViewById<View>(R.id.interests_button).performClick()
        idle()
        val groups = shown(activity, R.id.account_nav_host) as InterestSetting1Fragment
        row(groups.recommendGroupList, 0).performClick()
        groups.nextButton.performClick()
        idle()
        val infos = shown(activity, R.id.account_nav_host) as InterestSetting2Fragment
        row(infos.requireView().findViewById(R.id.recommend_info_list), 1).performClick()
        infos.nextButton.performClick()
        AppDriver.follow(activity) { SharedPreferences(activity).interestSettingGroup.orEmpty().isNotEmpty() }
        assertEquals(1, SharedPreferences(activity).interestSettingGroup.orEmpty().size)
        assertEquals(1, SharedPreferences(activity).interestSettingInfo.orEmpty().size)
    }

    /** The account top's push-types row opens the push types, shown once their segments are read. */
    private fun openPushTypes(account: AccountActivity): NoticeSettingFragment {
        (shown(account, R.id.account_nav_host) as AccountTopFragment).requireView().findViewById<View>(R.id.notice_type_layout).performClick()
        idle()
        return (shown(account, R.id.account_nav_host) as NoticeSettingFragment).also { n ->
            AppDriver.until("segments read") { n.loadingView.visibility == View.GONE }
        }
    }

    /**
     * The push types open for a signed-in user, the coupon row only for a coupon member (friend); the device's back
     * key saves them on the push server and returns to the account top, reopened they show what was saved, and back
     * there leaves the account screen.
     */
    @Test
    fun pushTypesOpenWithTheCouponRowForAFriend() {
        val top = accountTop()
        val account = top.requireActivity() as AccountActivity
        val pushId = { PrefsStore.getPopinfoId(account) }
        AppDriver.until("registered with the push server") { pushId()?.let { AppDriver.backend.pushUsers[it]?.active } == true }
        val notice = openPushTypes(account)
        assertTrue(top.viewModel.isRecommendSet)
        assertEquals(View.VISIBLE, notice.couponSettingLayout.visibility)
        assertEquals(View.VISIBLE, notice.friendLimit.visibility)
        notice.readingSwitch.performClick()
        notice.ticket2Switch.performClick()
        account.onBackPressedDispatcher.onBackPressed()
        AppDriver.until("back at the account top") { shown(account, R.id.account_nav_host) is AccountTopFragment }
        val segments = AppDriver.backend.pushUsers[pushId()]!!.segments
        assertEquals(listOf("38035"), segments["1667"])
        assertEquals(listOf("38039"), segments["1669"])
        assertEquals(listOf("38032"), segments["1666"])
        // Opened again, the switches show what was saved; the toolbar's back saves them unchanged.
        val again = openPushTypes(account)
        assertEquals(listOf(true, false, true, false), listOf(again.newsSwitch, again.readingSwitch, again.ticket1Switch, again.ticket2Switch).map { it.isChecked })
        account.findViewById<View>(R.id.button_left).performClick()
        AppDriver.until("back at the account top") { shown(account, R.id.account_nav_host) is AccountTopFragment }
        assertEquals(listOf("38035"), segments["1667"])
        assertEquals(listOf("38039"), segments["1669"])
        account.onBackPressedDispatcher.onBackPressed()
        assertTrue(account.isFinishing)
    }

    /**
     * After another screen has covered the account screen and closed, the device's back key on the push types still
     * saves them and returns to the account top, not closing the account screen.
     */
    @Test
    fun pushTypesBackSavesAfterTheAccountScreenWasCovered() {
        val top = accountTop()
        val account = top.requireActivity() as AccountActivity
        val pushId = { PrefsStore.getPopinfoId(account) }
        AppDriver.until("registered with the push server") { pushId()?.let { AppDriver.backend.pushUsers[it]?.active } == true }
        val notice = openPushTypes(account)
        notice.readingSwitch.performClick()
        AppDriver.launch(OssLicensesMenuActivity::class.java).finish()
        // Back in front, the screen reads the stored push types again (the switch turned off above is on again).
        AppDriver.until("segments read again") { notice.isResumed && notice.readingSwitch.isChecked }
        notice.readingSwitch.performClick()
        account.onBackPressedDispatcher.onBackPressed()
        assertFalse("back closed the account screen", account.isFinishing)
        AppDriver.until("back at the account top") { shown(account, R.id.account_nav_host) is AccountTopFragment }
        assertEquals(listOf("38035"), AppDriver.backend.pushUsers[pushId()]!!.segments["1667"])
    }

    @Test
    fun ticketTabLoadsTheTicketSite() {
        val ticket = tab(AppDriver.startMain(login = true), R.id.ticket_navigation) as TicketFragment
        assertEquals("https://www.jallanor-ticket.com/mp/twjlg.do?ul=https://www2.jallanor-ticket.com/st/twjkl.do?hc=1",
            shadowOf(ticket.webView).lastLoadedUrl)
        assertEquals(View.GONE, ticket.noLoginPage.visibility)
    }

    @Test
    fun shopTabSendsLinksToTheBrowserAfterConfirming() {
        val shop = tab(AppDriver.startMain(login = true), R.id.shop_navigation) as ShopFragment
        assertEquals("https://shop.example/shop/default.aspx", shadowOf(shop.webView).lastLoadedUrl)
        val link = "https://shop.example/shop/item.aspx?id=1"
        idle(3000)
        shadowOf(shop.requireActivity()).clearNextStartedActivities()
        assertTrue(shadowOf(shop.webView).webViewClient.shouldOverrideUrlLoading(shop.webView, AppDriver.request(link, gesture = true)))
        answer(shop, DialogInterface.BUTTON_POSITIVE)
        val browser = generateSequence { shadowOf(shop.requireActivity()).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals(link, browser.dataString)
        assertTrue(SharedPreferences(shop.requireContext()).shopConfirmFlag)
    }
}
