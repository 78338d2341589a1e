/*
 * Drives the star tab of the app end to end under Robolectric, from the app's start. Each test
 * starts the main activity through AppDriver, switches the bottom navigation to the star tab, then
 * clicks through lists, tabs, dialogs and toolbars as a user would. It asserts on visible text,
 * the nav host's current fragment and the request lines the backend recorded. Backend answers
 * arrive asynchronously, so every lookup after an action goes through the polling helpers await,
 * shown, page and castPage rather than reading a fragment manager once. The choreographer is
 * paused before each test, so frames advance only when the driver idles the looper.
 */
package jp.jallanor.features.performance_star

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import jp.jallanor.features.ticket.TicketFragment
import jp.jallanor.views.CommonDialog
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.widget.FrameLayout
import app.performance.adapters.PerformanceTabsAdapter
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabCastView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.idle
import jp.jallanor.AppDriver.tap
import jp.jallanor.AppDriver.textView
import jp.jallanor.R
import jp.jallanor.features.filter.FilterActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.performance_star.performance.PerformanceTopFragment
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.performance_star.performance.detail.RevueDetailedWebViewActivity
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment
import jp.jallanor.features.performance_star.star.PerformanceGroupListTopFragment
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.features.performance_star.star.star_list.PerformanceStarListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The star tab's jobs, from the app's start through the bottom navigation and the app's own clicks. */
@RunWith(RobolectricTestRunner::class)
class StarJobsTest {

    @Before
    fun setUp() {
        // In paused mode, frame callbacks run only when the main looper's clock is advanced, which
        // idle does, so layout happens at points the test chooses.
        ShadowChoreographer.setPaused(true)
    }


    /** Runs the looper until [find] gives a value (the stand-in answers on its own thread). */
    private fun <T> await(what: String, find: () -> T?): T {
        // The deadline is 8 seconds of wall-clock time, not looper time: each round advances the
        // main looper by 50 ms so posted work runs, then sleeps 20 ms so work on other threads can
        // finish.
        val until = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < until) {
            idle(50)
            // The first non-null result ends the wait. Exceptions from find are not caught, so a
            // finder that throws (such as a !! on a missing host) fails the test at once instead
            // of retrying.
            find()?.let { return it }
            Thread.sleep(20)
        }
        // On timeout the failure carries the label, so the message names what never appeared.
        throw AssertionError("never came: $what")
    }

    /** From the start to the star tab, selected in the bottom navigation as the user does. */
    private fun starTab(login: Boolean = false): MainActivity {
        // The cast is needed because callers read MainActivity members such as bottomNavigation
        // and supportFragmentManager. The login flag is passed straight to startMain.
        val main = AppDriver.startMain(login) as MainActivity
        // The click goes to the item's view inside the BottomNavigationView, so the selection
        // listener runs as for a real tap instead of the selection being set directly.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).findViewById<View>(R.id.star_navigation).performClick()
        idle()
        return main
    }

    /** The screen the main activity shows in its navigation host. */
    private inline fun <reified T : Fragment> shown(main: MainActivity): T = await(T::class.java.simpleName) {
        // The outer nav_host_fragment is found in the activity, then the same id is looked up in
        // its child manager. The safe cast yields null while another screen is current, which
        // keeps the wait going.
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as? T
    }

    /**
     * Star tab pages live in StarFragment's child fragment manager. A page counts only once its
     * view exists, so callers can read its views at once; if several pages share a type, the first
     * in the manager's list wins.
     */
    private inline fun <reified T : Fragment> page(star: StarFragment): T = await(T::class.java.simpleName) {
        star.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }
    }

    /** Star tab, second page: the groups. */
    private fun groups(main: MainActivity): PerformanceGroupListTopFragment {
        val star = shown<StarFragment>(main)
        // Tab index 1 is the second tab; clicking its view goes through TabLayout's selection, so
        // the pager moves as it would for a user tap.
        star.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.performClick()
        idle()
        return page(star)
    }

    @Test
    fun performancesPageListsRunningRevuesAndFinishedYears() {
        val main = starTab()
        // The StarFragment resolved by shown is handed to page, which waits for the performance
        // top page inside it.
        val top = page<PerformanceTopFragment>(shown(main))
        val list = top.performanceTopList
        // Main (running) and other revues, then one row per finished year.
        await("main revue") { textView(list, "風の騎士") }
        assertNotNull(textView(list, "スターズ・コンサート2026"))
        assertNotNull(textView(list, "2025年"))
        // This title is a revue finished in a later year (see the finished-year test), so it must
        // not appear among the running revues.
        assertNull(textView(list, "忠臣蔵異聞"))
        // The backend stores one string per call, method first and then path, so a prefix match
        // proves the query for the other kind was sent.
        assertTrue(AppDriver.backend.requests.any { it.startsWith("GET /mobile-app/v1/revues?revue_kind=other") })
    }

    @Test
    fun finishedYearListsItsRevuesAndOpensOne() {
        val main = starTab()
        // Tapping the year row navigates inside the nav host to that year's finished list.
        tap(page<PerformanceTopFragment>(shown(main)).performanceTopList, "2025年")
        val finished = shown<PerformanceFinishedFragment>(main)
        assertNotNull(textView(finished.performanceFinishedList, "北極星"))
        assertNull(textView(finished.performanceFinishedList, "忠臣蔵異聞")) // finished in 2026

        // The filter screen: without its group (宙組) the revue is filtered out; with it back, it shows again.
        fun filterGroup() {
            // Each call opens the filter activity, toggles the one group box and confirms. Calling
            // it twice therefore first removes the group and then restores it.
            finished.requireView().findViewById<View>(R.id.button_filter).performClick()
            // The click only starts an intent: follow returns that started intent and open
            // launches it, so the filter screen runs as its own activity.
            val request = AppDriver.follow(main)!!
            val filter = AppDriver.open(request) as FilterActivity
            await("group box") { textView(filter.findViewById(android.R.id.content), "宙組") }.performClick()
            filter.findViewById<View>(R.id.button_left).performClick()
            // The finished list is checked only after the filter activity is destroyed, so its
            // result has reached the fragment.
            AppDriver.until("filter closed") { filter.isDestroyed }
        }
        filterGroup()
        // The visible empty view shows that nothing in the year's list survived the first toggle.
        assertEquals(View.VISIBLE, finished.performanceFinishedListEmpty.visibility)
        filterGroup()
        tap(finished.performanceFinishedList, "北極星")
        // The id of the tapped row must reach the detail view model, proving the finished list
        // passes the revue id on navigation.
        assertEquals("r2605", shown<PerformanceInformationFragment>(main).viewModel.revueId)
    }

    @Test
    fun revueDetailLoadsTheRevueIntoFourTabs() {
        val main = starTab()
        tap(page<PerformanceTopFragment>(shown(main)).performanceTopList, "風の騎士")
        val detail = shown<PerformanceInformationFragment>(main)
        // The pager is part of the layout from the start, so the wait is on its adapter being set
        // rather than on the view itself.
        val pager = await("tabs") { detail.requireView().findViewById<ViewPager>(R.id.performance_view_pager).takeIf { it.adapter != null } }
        // The detail request is made with the id of the tapped row.
        assertTrue(AppDriver.backend.requests.any { it.startsWith("GET /mobile-app/v1/revue/r2601") })
        val tabs = detail.requireView().findViewById<TabLayout>(R.id.performance_tab)
        // Titles are compared in order against string resources resolved through the activity, so
        // the check follows the current locale rather than fixed text.
        assertEquals(listOf(R.string.performance_detail_tab_performance, R.string.performance_detail_tab_cast,
            R.string.performance_detail_tab_staff, R.string.performance_detail_tab_news).map { main.getString(it) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.view.performClick()
        idle()
        // Selecting tab 1 must move the pager to page 1, showing that the tab layout and the pager
        // are linked.
        assertEquals(1, pager.currentItem)
        await("cast") { textView(pager, "朝霧 はるか") }
    }

    /** The cast page the revue detail's tabs show. */
    private fun castPage(main: MainActivity): PerformanceInformationTabCastView = await("cast page") {
        // The cast page is a plain view inside the pager, not a fragment, so it is found by
        // walking the pager's view tree. The view?. lookup keeps waiting while the detail fragment
        // has no view.
        shown<PerformanceInformationFragment>(main).view?.findViewById<ViewPager>(R.id.performance_view_pager)
            ?.let { AppDriver.views(it).filterIsInstance<PerformanceInformationTabCastView>().firstOrNull() }
    }

    /** 風の騎士's detail on its cast tab, the list unfolded with the fold button; returns the cast page. */
    private fun unfoldedCast(main: MainActivity): PerformanceInformationTabCastView {
        tap(page<PerformanceTopFragment>(shown(main)).performanceTopList, "風の騎士")
        val detail = shown<PerformanceInformationFragment>(main)
        // getTabAt(1) is nullable until the tabs exist, so it is awaited before its view is
        // clicked.
        await("tabs") { detail.view?.findViewById<TabLayout>(R.id.performance_tab)?.getTabAt(1) }.view.performClick()
        idle()
        val cast = castPage(main)
        // One click toggles the fold state. The button then reads the fold label, which the
        // recreate and parcel tests use as the mark of the unfolded list.
        cast.foldButton.performClick()
        assertEquals(main.getString(R.string.common_button_fold), cast.foldButton.text.toString())
        return cast
    }

    @Test
    fun castTabStaysUnfoldedWhenTheScreenIsRecreated() {
        val main = starTab()
        unfoldedCast(main)
        // recreate rebuilds the activity from its saved state; every lookup after this must use
        // the new instance.
        val again = AppDriver.recreate(main) as MainActivity
        idle()
        // castPage on the new activity waits until the detail fragment and its cast page are
        // rebuilt.
        assertEquals(again.getString(R.string.common_button_fold), castPage(again).foldButton.text.toString())
    }

    @Test
    fun castTabStateComesBackFromAParcel() {
        val main = starTab()
        // The cast page's parent is the ViewPager, whose adapter keeps each page's view and its
        // saved state.
        val tabs = (unfoldedCast(main).parent as ViewPager).adapter as PerformanceTabsAdapter
        // After process death the saved state is read back from a parcel: its bundle has no class loader.
        val parcel = Parcel.obtain()
        // PagerAdapter declares saveState as Parcelable, hence the cast. Writing the bundle into a
        // Parcel and reading it back leaves only marshalled data, as after process death.
        parcel.writeBundle(tabs.saveState() as Bundle)
        // The read position must be rewound to 0 first, otherwise readBundle would start past the
        // written data.
        parcel.setDataPosition(0)
        val state = parcel.readBundle()
        parcel.recycle()
        // The class loader is the one the bundle lacks after the parcel trip, supplied as the
        // pager would on restore.
        tabs.restoreState(state, ViewPager::class.java.classLoader)
        // The restored states must be keyed by the same page positions as the live views, so no
        // page comes back without its state.
        assertEquals(tabs.pageViews.keys, tabs.savedStates.keys)
        // The cast page made anew from that state shows the list unfolded.
        val cast = tabs.instantiateItem(FrameLayout(main), 1) as PerformanceInformationTabCastView
        assertEquals(main.getString(R.string.common_button_fold), cast.foldButton.text.toString())
    }

    @Test
    fun publicationOpensTheRevueWebPage() {
        val main = starTab()
        tap(page<PerformanceTopFragment>(shown(main)).performanceTopList, "風の騎士")
        val detail = shown<PerformanceInformationFragment>(main)
        // The row is awaited until isShown is true, not merely inflated.
        val publication = await("publication") { detail.view?.findViewById<View>(R.id.performance_publication_layout)?.takeIf { it.isShown } }
        publication.performClick()
        // follow returns the intent the click started; its component must name the web view
        // activity.
        val next = AppDriver.follow(main)!!
        assertEquals(RevueDetailedWebViewActivity::class.java.name, next.component!!.className)
        val web = AppDriver.open(next) as RevueDetailedWebViewActivity
        // The WebView's shadow exposes the last URL given to loadUrl, which must be the schedule
        // page built from the revue id.
        assertEquals("https://theater.example/revue/r2601/schedule/", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // A schedule page off the theater's hosts goes to the browser, and the empty web screen closes.
        val external = AppDriver.open(Intent(next).putExtra("url", "https://tickets.example/r2601")) as RevueDetailedWebViewActivity
        // The browser intent carries the URL unchanged, and isFinishing shows the empty web screen
        // closes itself.
        assertEquals("https://tickets.example/r2601", shadowOf(external).nextStartedActivity.dataString)
        assertTrue(external.isFinishing)
    }

    @Test
    fun ticketRowSwitchesTheMainScreenToTheTicketTab() {
        val main = starTab()
        tap(page<PerformanceTopFragment>(shown(main)).performanceTopList, "風の騎士")
        val detail = shown<PerformanceInformationFragment>(main)
        // The row is awaited until actually shown before it is clicked.
        await("ticket row") { detail.view?.findViewById<View>(R.id.performance_ticket)?.takeIf { it.isShown } }.performClick()
        idle()
        // The ticket row's confirmation is a CommonDialog in the detail's parent fragment manager;
        // last() takes the one added most recently.
        val dialog = detail.parentFragmentManager.fragments.filterIsInstance<CommonDialog>().last()
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming must switch the bottom navigation to the ticket item.
        assertEquals(R.id.ticket_navigation, main.bottomNavigation.selectedItemId)
        // Called only for its wait: it fails if the ticket fragment never becomes the nav host's
        // current screen.
        shown<TicketFragment>(main)
    }

    @Test
    fun groupPageListsGroupsWithTheirStars() {
        // groups opens the second star tab page; its recycler holds the group cards.
        val list = groups(starTab()).recyclerView
        await("group") { textView(list, "朝霧 はるか") }
        assertNotNull(textView(list, "宙組"))
        assertNull(textView(list, "研究科１年"))
    }

    @Test
    fun seeAllListsTheGroupsStars() {
        val main = starTab()
        val list = groups(main).recyclerView
        // The see-all button of the first child card is used, so the star list that opens belongs
        // to that card's group.
        val seeAll = await("see all") { list.getChildAt(0)?.findViewById<View>(R.id.star_group_see_all) }
        seeAll.performClick()
        idle()
        val stars = shown<PerformanceStarListFragment>(main)
        tap(stars.recyclerView, "青葉 れん")
        // The tapped star's id must reach the detail fragment through its nav args.
        assertEquals("s103", shown<PerformanceStarDetailFragment>(main).navArgs.starId)
    }

    @Test
    fun starCardOpensTheStarDetail() {
        val main = starTab()
        tap(groups(main).recyclerView, "朝霧 はるか")
        val detail = shown<PerformanceStarDetailFragment>(main)
        // The profile (GET star/s101), then the revues the star appears in (GET revues with star_profile_id).
        await("profile") { textView(detail.performanceStarDetailList, "172cm") }
        // A star's revue rows open the same revue detail as the performance list does, passing the
        // revue id on.
        tap(detail.performanceStarDetailList, "風の騎士")
        assertEquals("r2601", shown<PerformanceInformationFragment>(main).viewModel.revueId)
    }

    @Test
    fun starDetailCollectsTheStarOnlyWhenTapped() {
        // requests is the backend's live list, which keeps growing. Its size before the start
        // marks where this test's requests begin.
        val requests = AppDriver.backend.requests
        val start = requests.size
        val main = starTab(login = true)
        tap(groups(main).recyclerView, "朝霧 はるか")
        val detail = shown<PerformanceStarDetailFragment>(main)
        await("profile") { textView(detail.performanceStarDetailList, "172cm") }
        // Counts POSTs to one path since the start. The trailing space in the prefix stops a
        // longer path that shares the same start from matching.
        val sent = { path: String -> requests.drop(start).count { it.startsWith("POST /mobile-app/v1/$path ") } }
        // Opening sends nothing; a tap asks for the login state, adds the star and reloads the list; the next removes it.
        fun tapCollection(collected: Boolean) {
            // The count is taken before each tap, so only requests made after that tap can end the
            // wait.
            val at = requests.size
            detail.commonToolbar.findViewById<View>(R.id.button_right_1).performClick()
            // Both the list reload and the view model's flag are checked, since either may come
            // first; the wait ends only when both hold.
            await("collected $collected") { true.takeIf { requests.drop(at).any { "get-collection-list" in it } && detail.viewModel.starCollected.value == collected } }
        }
        assertEquals(0, sent("post-collection"))
        tapCollection(true)
        // One add and no remove after the first tap, and one of each after the second, so each tap
        // sends exactly one request.
        assertEquals(listOf(1, 0), listOf(sent("post-collection"), sent("delete-collection")))
        tapCollection(false)
        assertEquals(listOf(1, 1), listOf(sent("post-collection"), sent("delete-collection")))
    }
}
