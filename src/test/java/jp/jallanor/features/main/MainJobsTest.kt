/*
 * Runs the main activity under Robolectric against AppDriver's backend. It covers the
 * bottom-navigation tabs, the loading overlay, the home news section, news detail with collect and
 * share, the info tab's news and readings pages, and the filter screen. The helpers build on each
 * other: home() and info() start a logged-in main and wait for their lists, readings() switches
 * the info pager, and tap() clicks a view and returns the screen that click starts. The
 * Choreographer is paused before each test, so frames advance only when the looper is idled; for
 * this reason the helpers idle or poll with AppDriver.until instead of assuming work is done.
 */
package jp.jallanor.features.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import jp.jallanor.AppDriver
import jp.jallanor.R
import jp.jallanor.features.filter.FilterActivity
import jp.jallanor.features.filter.FilterIntentReader
import jp.jallanor.features.home.HomeFragment
import jp.jallanor.features.info.InfoFragment
import jp.jallanor.features.info.NewsListFragment
import jp.jallanor.features.info.news.InfoNewsListTopFragment
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.info.reading.InfoReadingTopFragment
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.DataRepository
import app.popinfo2.PopinfoDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The main shell and what it hosts: tabs, loading overlay, home, the info tab's lists, news detail, filter screen. */
@RunWith(RobolectricTestRunner::class)
class MainJobsTest {
    /**
     * With the Choreographer paused, frame callbacks run only when the main looper is advanced, so
     * layout and animation happen at the points where a test idles.
     */
    @Before
    fun paused() = ShadowChoreographer.setPaused(true)

    /**
     * The fragment the NavHost currently shows as primary, which is the bottom navigation's
     * current destination.
     */
    private fun shown(main: MainActivity): Fragment? = (main.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** Clicks [view] and returns the screen [activity] starts that [wanted] accepts (other starts are dropped). */
    private fun tap(activity: Activity, view: View, wanted: (Intent) -> Boolean = { it.component?.className != MainActivity::class.java.name }): Intent? {
        // Drains every intent started before the click, so the intents examined below come from
        // this click only.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        view.performClick()
        // Keeps taking AppDriver.follow's next result until one passes wanted or none is left. By
        // default this skips restarts of MainActivity.
        var next: Intent?
        do next = AppDriver.follow(activity) while (next != null && !wanted(next))
        // Null when nothing the click started was accepted.
        return next
    }

    /** AppDriver.follow, repeated while the machine is slow (each follow gives up after 8 s). */

    private fun tab(main: MainActivity, id: Int) = main.bottomNavigation.findViewById<View>(id).performClick()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    /**
     * Starts a logged-in main by default. It waits until the home list has a news row
     * (info_news_layout) so callers can tap it at once.
     */
    private fun home(main: MainActivity = AppDriver.startMain(login = true) as MainActivity): Pair<MainActivity, HomeFragment> {
        // A lambda, read again on each poll, because the home fragment may not be shown yet when
        // polling starts.
        val home = { shown(main) as? HomeFragment }
        AppDriver.until { home()?.homeList?.findViewById<View>(R.id.info_news_layout) != null }
        return main to home()!!
    }

    /** Opens the info tab and waits for its news page's list. */
    private fun info(): Pair<MainActivity, InfoFragment> {
        val main = AppDriver.startMain(login = true) as MainActivity
        tab(main, R.id.info_navigation)
        val info = shown(main) as InfoFragment
        // Loaded means the news page exists, its view model has news, and its list has a row. A
        // page that is not there yet counts as not loaded.
        val loaded = { news(info)?.let { it.viewModel.newsLiveData.value != null && it.recyclerView.findViewById<View>(R.id.info_news_layout) != null } == true }
        AppDriver.follow(main, loaded)
        // Checked again because follow can return before loaded holds; only then is the tab round
        // trip below used.
        if (!loaded()) {
            // Under Robolectric the pager sometimes leaves its first page started, not resumed (so it never loads):
            // the user's way round, to the readings tab and back, resumes it.
            val tabs = info.requireView().findViewById<TabLayout>(R.id.tab_layout)
            // Tab 1 is the readings page. Following with a condition that never holds only lets
            // pending work run before switching back to tab 0.
            tabs.getTabAt(1)!!.select(); AppDriver.follow(main) { false }
            tabs.getTabAt(0)!!.select(); AppDriver.follow(main, loaded)
        }
        return main to info
    }

    /** Taps the info tab's readings page and waits for its list. */
    private fun readings(main: MainActivity, info: InfoFragment): InfoReadingTopFragment {
        // Tab index 1 is the readings page, the same index that info() uses in its round trip.
        info.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val page = { info.childFragmentManager.fragments.filterIsInstance<InfoReadingTopFragment>().firstOrNull() }
        // Waits for at least one item. A missing page, list or adapter counts as zero.
        AppDriver.until { (page()?.list?.adapter?.itemCount ?: 0) > 0 }
        return page()!!
    }

    /**
     * Null until the info pager has created its news page.
     */
    private fun news(info: InfoFragment) = info.childFragmentManager.fragments.filterIsInstance<InfoNewsListTopFragment>().firstOrNull()

    /**
     * Every view under v that is an instance of cls, taken from AppDriver.views.
     */
    private fun <T : View> all(v: View, cls: Class<T>): List<T> = AppDriver.views(v).filterIsInstance(cls)

    @Test
    fun mainShellSwitchesTabsAndShowsLoading() {
        val main = AppDriver.startMain(login = true) as MainActivity
        assertTrue(shown(main) is HomeFragment)
        // The overlay as it stands after each loading change that the screens post (the main screen answers first).
        val overlay = mutableListOf<Int>()
        // Registered after startMain, so this observer runs after the main screen's own and
        // records the visibility it just set. Each change adds one entry.
        DataRepository.loadingState.observeForever { overlay += main.loadingProgress.visibility }
        tab(main, R.id.info_navigation)
        val info = shown(main) as InfoFragment
        assertEquals(R.id.info_navigation, main.bottomNavigation.selectedItemId)
        AppDriver.until { news(info) != null }
        readings(main, info)
        // The readings' load showed the overlay, and its end hid it.
        assertTrue(overlay.toString(), View.VISIBLE in overlay)
        assertEquals(View.GONE, main.loadingProgress.visibility)
    }

    @Test
    fun homeListsTheNewsAndOpensOne() {
        val (main, home) = home()
        // Text of every news title view in the home list, in layout order.
        val titles = all(home.homeList, android.widget.TextView::class.java).filter { it.id == R.id.info_news_title }.map { it.text.toString() }
        // Home shows the first four important news, at most, in the view model's order.
        assertEquals(home.viewModel.importantNews!!.news!!.take(4).map { it.title }, titles)
        // The tap is logged in the push SDK's event store (the same events also go to Firebase Analytics).
        val logged = { PopinfoDatabase.getInstance(main).readableDatabase
            .rawQuery("select count(*) from events where name = ?", arrayOf("home_news")).use { it.moveToFirst(); it.getInt(0) } }
        // The count is read before and after the tap, so rows already in the event store do not
        // affect the check.
        val before = logged()
        val next = tap(main, home.homeList.findViewById(R.id.info_news_layout))!!
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)
        // The tapped row passes its News as the serializable PARAM_DATA extra. The first home row
        // is news 101.
        assertEquals("101", (next.getSerializableExtra("PARAM_DATA") as NewsResponseModel.News).id.toString())
        assertEquals(before + 1, logged())
    }

    @Test
    fun newsDetailShowsThePageAndShares() {
        val (main, home) = home()
        val detail = AppDriver.open(tap(main, home.homeList.findViewById(R.id.info_news_layout))!!) as NewsDetailActivity
        val url = "https://theater-news.example/app/news/101.html"
        assertEquals(url, shadowOf(detail.webView).lastLoadedUrl)
        // A news item opened from home starts out not collected.
        assertEquals(false, detail.viewModel.collected.value)
        // Sharing goes through a chooser. The filter skips any other start the click causes.
        val share = tap(detail, detail.buttonShare) { it.action == Intent.ACTION_CHOOSER }!!
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the title, a newline, then the page's url.
        assertEquals("年末年始の劇場営業についてのお知らせ\n$url", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun homeNewsSeeAllListsEveryNews() {
        val (main, home) = home()
        // Walks up from the first news row to the ancestor that is a direct child of the home
        // list. That ancestor is the whole news section, which holds its own show_all button.
        val section = generateSequence(home.homeList.findViewById<View>(R.id.info_news_layout)) { it.parent as? View }.first { it.parent == home.homeList }
        section.findViewById<View>(R.id.show_all).performClick()
        var list: NewsListFragment? = null
        // The list fragment is a child of the NavHost. Polling goes on until it exists and has
        // created its view.
        AppDriver.until("news list") { list = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.filterIsInstance<NewsListFragment>().firstOrNull(); list?.view != null }
        val rows = list!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // See-all lists every news, not only the four shown on home.
        assertEquals(12, rows.adapter!!.itemCount)
        assertTrue(AppDriver.textView(rows, "アプリ メンテナンス実施のお知らせ") != null)
    }

    @Test
    fun newsDetailCollectsTheNewsOnlyWhenTapped() {
        // The backend records each request as a string. Only requests after start are counted, so
        // earlier activity in the run does not affect the counts.
        val requests = AppDriver.backend.requests
        val start = requests.size
        val (main, home) = home()
        val detail = AppDriver.open(tap(main, home.homeList.findViewById(R.id.info_news_layout))!!) as NewsDetailActivity
        // Counts POSTs to the given endpoint since this test began. The trailing space keeps a
        // path from matching a longer one that starts the same way.
        val sent = { path: String -> requests.drop(start).count { it.startsWith("POST /mobile-app/v1/$path ") } }
        // Opening sends nothing; a tap asks for the login state, adds the news and reloads the list; the next removes it.
        fun tapCollection(collected: Boolean) {
            val at = requests.size
            detail.buttonCollection.performClick()
            // Waits for a collection-list reload after this tap and for the view model's new
            // state, so the counts checked next are final.
            AppDriver.until("collected $collected") { requests.drop(at).any { "get-collection-list" in it } && detail.viewModel.collected.value == collected }
        }
        // Opening the detail alone has sent no collection request.
        assertEquals(0, sent("post-collection"))
        tapCollection(true)
        assertEquals(listOf(1, 0), listOf(sent("post-collection"), sent("delete-collection")))
        // After the add, the reloaded collection list holds an entry with this news item's url.
        assertTrue(DataRepository.collectionListResponse!!.collection.any { it.data.url == detail.viewModel.news!!.url })
        tapCollection(false)
        assertEquals(listOf(1, 1), listOf(sent("post-collection"), sent("delete-collection")))
    }

    @Test
    fun infoNewsWithNoGroupPickedShowsTheEmptyNote() {
        val (main, info) = info()
        val page = news(info)!!
        val request = tap(main, info.commonToolbar.findViewById(R.id.button_filter))!!
        val filter = AppDriver.open(request) as FilterActivity
        // Idles half a second so the filter list is bound and laid out before its views are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The first section's "deselect all": no group is picked.
        filter.findViewById<View>(R.id.list).findViewById<View>(R.id.select_all).performClick()
        // button_left closes the filter with its picks. The news page applies them when the result
        // comes back.
        filter.findViewById<View>(R.id.button_left).performClick()
        // Waits until the filter activity is destroyed, so its result has reached the news page
        // before the views are checked.
        AppDriver.until("filter closed") { filter.isDestroyed }
        assertEquals(View.VISIBLE, page.newsListEmptyView.visibility)
        assertEquals(View.GONE, page.recyclerView.visibility)
    }

    @Test
    fun infoListsTheNewsAndOpensOne() {
        val (main, info) = info()
        val page = news(info)!!
        // The info news page lists the same number of news as home's see-all list.
        assertEquals(12, page.recyclerView.adapter!!.itemCount)
        val next = tap(main, page.recyclerView.findViewById(R.id.info_news_layout))!!
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)
        val filter = tap(main, info.commonToolbar.findViewById(R.id.button_filter))!!
        assertEquals(FilterActivity::class.java.name, filter.component!!.className)
        // The filter screen receives the page's current filters, which read back equal through
        // FilterIntentReader.
        assertEquals(page.viewModel.filters, FilterIntentReader.readFilterModels(filter))
    }

    @Test
    fun filterScreenNarrowsTheReadings() {
        val (main, info) = info()
        val vm = readings(main, info).viewModel
        val request = tap(main, info.commonToolbar.findViewById(R.id.button_filter))!!
        val filter = AppDriver.open(request) as FilterActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Clicks the checkbox labelled 月組. The expected list below treats that item as the moon
        // group.
        all(filter.findViewById(R.id.list), CheckBox::class.java).first { it.text == "月組" }.performClick()
        filter.findViewById<View>(R.id.button_left).performClick()
        assertTrue(filter.isFinishing)
        // Closing with button_left finishes the filter with RESULT_OK, so the readings page
        // applies the new filters.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        AppDriver.until("filter closed") { filter.isDestroyed }
        // Readings of any other group stay.
        val expected = vm.materials.filter { it.groupCategory?.any { g -> g != "moon" } == true }.map { it.readingMaterialId.toString() }
        // A reading stays only if it has some group other than moon. A reading tagged only moon,
        // or with no groups at all, is dropped.
        assertEquals(expected, vm.readingList.value!!.map { (it.model as CollectionInnerModel.CollectionReading).id })
    }

    @Test
    fun infoListsTheReadings() {
        val (main, info) = info()
        val reading = readings(main, info)
        // Before any filtering, the list shows every reading material the view model holds.
        assertEquals(reading.viewModel.materials.size, reading.list.adapter!!.itemCount)
        assertTrue(reading.list.adapter!!.itemCount > 0)
        val filter = tap(main, info.commonToolbar.findViewById(R.id.button_filter))!!
        assertEquals(FilterActivity::class.java.name, filter.component!!.className)
        assertEquals(reading.viewModel.filters, FilterIntentReader.readFilterModels(filter))
    }
}
