/*
 * Runs the home collection screens, reading details, interest onboarding and the guest migration
 * screen under Robolectric, from the app's start. AppDriver starts activities, follows started
 * intents and records backend requests. Lookups go through helpers that poll with until: shown
 * waits for a resumed fragment of a given type in the nav host, and click scrolls a list row by
 * row to find an enabled view before tapping it. Some tests set server state directly through
 * ApiRepository inside runBlocking before acting in the UI. Local collections are cleared after
 * each test, so saved entries never carry over.
 */
package jp.jallanor.features.reading

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.collection.CollectionAdapter
import app.collection.ReadingViewHolder
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.until
import jp.jallanor.R
import jp.jallanor.features.home.HomeFragment
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.home.collection.CollectionFragment
import jp.jallanor.features.home.collection.MyBestFragment
import jp.jallanor.database.RealmManager
import jp.jallanor.features.home.collection.MyBestListFragment
import jp.jallanor.features.home.collection.MyBestTopFragment
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.features.recommend.RecommendGuidanceFragment
import jp.jallanor.features.recommend.RecommendSetting1Fragment
import jp.jallanor.features.recommend.RecommendSetting2Fragment
import jp.jallanor.apis.Result
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.repositories.ApiRepository
import kotlinx.coroutines.runBlocking
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import jp.jallanor.views.CommonDialog
import jp.jallanor.features.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * From the app's start: the my-best tabs and the guest collection list (home's "show all"), a reading's detail (its
 * blocks, its related readings, a reading the server lacks), the interest onboarding and the guest's deletion of
 * device collections in the migration screen (the splash routes there).
 */
@RunWith(RobolectricTestRunner::class)
class ReadingJobsTest {
    /**
     * A getter, so each read goes to AppDriver's current backend.
     */
    private val backend get() = AppDriver.backend

    @Before
    fun paused() = ShadowChoreographer.setPaused(true)

    @After
    fun clearLocalCollections() = RealmManager.deleteAllCollection()

    /** The resumed fragment of type T in the activity's nav host. */
    private inline fun <reified T : Fragment> Activity.shown(): T {
        // until's block runs repeatedly and returns a Boolean, so the fragment is carried out
        // through a captured var.
        var found: T? = null
        until("${T::class.simpleName} shown") {
            val host = (this as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            // Only a resumed fragment counts, so a fragment still leaving or not yet started
            // during a transition is skipped.
            found = host.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }
            found != null
        }
        return found!!
    }

    /**
     * Collects every view under v that has this id, in the order AppDriver.views returns them.
     */
    private fun views(v: View, id: Int): List<View> = AppDriver.views(v).filter { it.id == id }

    /** Scrolls the list through its rows and clicks the first view with this id (the row itself with 0), once it is enabled. */
    private fun RecyclerView.click(id: Int, fromEnd: Boolean = false) {
        var hit: View? = null
        until("${resources.getResourceEntryName(id)} enabled") {
            val rows = 0 until adapter!!.itemCount
            // Each round walks the positions front to back, or back to front with fromEnd. It
            // scrolls each row into view and advances the looper 100 ms so the row is bound before
            // its holder is read; id 0 matches the row itself.
            hit = (if (fromEnd) rows.reversed() else rows).firstNotNullOfOrNull { pos ->
                scrollToPosition(pos)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                findViewHolderForAdapterPosition(pos)?.itemView?.let { row -> if (id == 0) row else views(row, id).firstOrNull() }
            }
            // A user can't tap a disabled control: it is tapped once the section has what it needs.
            hit?.isEnabled == true
        }
        // Reached only once the view was found enabled; performClick runs its listener directly.
        hit!!.performClick()
    }

    /** The row at this adapter position, scrolled into view. */
    private fun RecyclerView.row(pos: Int): View {
        // The row is scrolled to and the looper advanced before the holder is read. A holder that
        // is still missing throws, failing the test.
        scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun home(login: Boolean): Pair<Activity, HomeFragment> {
        val main = AppDriver.startMain(login)
        val home = main.shown<HomeFragment>()
        // Waits until the home list's adapter is a ConcatAdapter, the adapter that later row
        // lookups scroll through.
        until("home list") { home.homeList.adapter is ConcatAdapter }
        return main to home
    }

    @Test
    fun myBestTabsSplitTheCollection() {
        val (main, home) = home(login = true)
        runBlocking {
            // Server state is written before the UI reads it: one reading through postMyBest and
            // one star through postCollection.
            ApiRepository.postMyBest(listOf(MyBestRequestModel.Collection("reading_material", "1", 1)))
            ApiRepository.postCollection(listOf(CollectionRequestModel.Collection("star", "s201")))
        }
        // Searching from the end takes the last show_all in the home list when several rows have
        // one.
        home.homeList.click(R.id.show_all, fromEnd = true)
        val myBest = main.shown<MyBestFragment>()
        until("list loaded") { myBest.viewModel.isScreenEventLogged }
        // A further 500 ms of looper time lets the pager's pages bind the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The server's list (others may share this user): my-best items on the first tab, the rest on the second.
        val items = myBest.viewModel.collectionList
        assertTrue(items.any { it.type == CollectionType.READING && it.model.myBest == 1 })
        assertTrue(items.any { it.type == CollectionType.STAR && it.model.myBest == 0 })
        assertEquals(0, myBest.viewPager.currentItem)
        val tabs = myBest.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf(R.string.collection_top_page_my_best_title, R.string.collection_top_page_other_title).map { myBest.getString(it) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pages = myBest.childFragmentManager.fragments
        // Each tab's adapter count must equal the number of items with that myBest value, so the
        // split neither drops nor repeats items. single() also requires exactly one page fragment
        // of each type.
        assertEquals(items.count { it.model.myBest == 1 }, pages.filterIsInstance<MyBestTopFragment>().single().list.adapter!!.itemCount)
        assertEquals(items.count { it.model.myBest == 0 }, pages.filterIsInstance<MyBestListFragment>().single().list.adapter!!.itemCount)
    }

    @Test
    fun guestCollectionListShowsTheNoDataNote() {
        val (main, home) = home(login = false)
        // The count is taken before the tap, so only requests from opening the list are checked.
        val before = backend.requests.size
        home.homeList.click(R.id.show_all, fromEnd = true)
        val collection = main.shown<CollectionFragment>()
        // A guest has no common id, so there is no list on the server to ask for.
        until("no-data note") { collection.noDataLayout.visibility == View.VISIBLE }
        // The list itself is hidden while the note shows.
        assertEquals(View.GONE, collection.list.visibility)
        assertEquals(main.getString(R.string.collection), collection.commonToolbar.toolbarTitle.text.toString())
        assertTrue(backend.requests.drop(before).none { "get-collection-list" in it })
    }

    @Test
    fun reboundCollectionRowDropsTheIconBackground() {
        val (main, _) = home(login = false)
        // The activity serves as the context for inflating rows. The four callbacks do nothing,
        // since nothing is clicked.
        val adapter = CollectionAdapter(main, true, {}, {}, {}, {})
        // View type 0 inflates a ReadingViewHolder, whose thumbnail layout is the subject.
        val holder = adapter.onCreateViewHolder(FrameLayout(main), 0) as ReadingViewHolder
        val news = CollectionModel(CollectionType.NEWS, CollectionInnerModel.CollectionNews(id = "102", groupCategory = listOf("flower"), myBest = 0))
        val withImages = listOf(
            CollectionModel(CollectionType.STAR, CollectionInnerModel.CollectionStar(id = "s101", imageUrl = "https://images.theater.example/star/s101_s.jpg", myBest = 0)),
            CollectionModel(CollectionType.READING, CollectionInnerModel.CollectionReading(id = "1", imageUrl = "https://images.theater.example/reading/1_s.jpg", infoCategory = listOf(), myBest = 0)))
        for (entry in withImages) {
            // A recycled holder: the news row's grey icon background, then an entry with its own image.
            adapter.setCollections(listOf(news))
            adapter.onBindViewHolder(holder, 0)
            assertTrue(holder.thumbnailLayout.background != null)
            adapter.setCollections(listOf(entry))
            adapter.onBindViewHolder(holder, 0)
            // Rebinding the same holder to an entry with its own image must clear the background.
            // The entry's type name labels any failure.
            assertEquals(entry.type.name, null, holder.thumbnailLayout.background)
        }
    }

    /** From the start to the star tab, the revue with this title and its reading (the revue's link). */
    private fun revueReading(title: String): Pair<Activity, ReadingFragment> {
        val main = AppDriver.startMain(login = true) as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).findViewById<View>(R.id.star_navigation).performClick()
        // tap searches the whole nav host for the title, so the row is found on the star tab's
        // current page.
        AppDriver.tap(main.findViewById(R.id.nav_host_fragment), title)
        val revue = main.shown<PerformanceInformationFragment>()
        var link: View? = null
        // until needs a Boolean, so the found view is kept in link and the block ends with the
        // null check.
        until("reading link") { link = revue.view?.findViewById<View>(R.id.performance_reading)?.takeIf { it.isShown }; link != null }
        link!!.performClick()
        // The declared return type fixes shown's type parameter to ReadingFragment.
        return main to main.shown()
    }

    @Test
    fun readingDetailShowsItsBlocksAndOpensARelatedReading() {
        val (main, reading) = revueReading("風の騎士")
        until("blocks built") { reading.isLoaded }
        val list = reading.recyclerView
        // The header, the text block (head and body) and the readings of the same revue.
        for (text in listOf("『風の騎士』配役と見どころ", "あらすじ", "革命前夜のフランスを舞台にした騎士の物語。")) assertTrue(text, AppDriver.textView(list, text) != null)
        var card: View? = null
        // Related readings are awaited on their own after the blocks are built.
        until("related reading") { card = AppDriver.textView(list, "『風の騎士』舞台写真ギャラリー"); card != null }
        // The related reading's card lies over its title and takes the tap.
        (card!!.parent as View).findViewById<View>(R.id.card_inner).performClick()
        // A new ReadingFragment becomes current. Both its id and its loaded flag are checked,
        // because the previous fragment had also loaded.
        until("related reading built") { main.shown<ReadingFragment>().let { it.readingMaterialId == "1" && it.isLoaded } }
    }

    /** The reading ids in the signed-in user's collection on the server. */
    private fun collectedReadings() = runBlocking { (ApiRepository.getCollectionList() as Result.Success).data.collection }
        .filter { it.content_type == CollectionType.READING.appTypeValue }.map { it.data.readingMaterialId.toString() }

    @Test
    fun collectingAfterTheRelatedListAddsThisReading() {
        val (main, first) = revueReading("風の騎士")
        // Readings 1 and 3 are removed on the server first, so the later check sees only what this
        // test's tap adds.
        val gone = listOf("1", "3").map { CollectionRequestModel.Collection(CollectionType.READING.appTypeValue, it) }
        runBlocking { ApiRepository.postDeleteCollection(gone) }
        until("blocks built") { first.isLoaded }
        var card: View? = null
        until("related reading") { card = AppDriver.textView(first.recyclerView, "『風の騎士』舞台写真ギャラリー"); card != null }
        (card!!.parent as View).findViewById<View>(R.id.card_inner).performClick()
        // Reading 1, whose related readings (its revue's: 1, then 3) end with another reading.
        var reading: ReadingFragment? = null
        // Matched by id and loaded state, because the first reading's fragment is also in the
        // host.
        until("reading 1 built") { reading = main.shown<ReadingFragment>().takeIf { it.readingMaterialId == "1" && it.isLoaded }; reading != null }
        // The stand-in's two related readings keep the "see all" link hidden (it shows beyond five): its own listener runs.
        reading!!.recyclerView.click(R.id.show_all, fromEnd = true)
        // Leaving the related list through its toolbar back button returns to reading 1.
        main.shown<ReadingRelatedFragment>().commonToolbar.buttonLeft.performClick()
        // The collect tap waits until reading 1 is resumed again and still loaded.
        until("back on reading 1") { reading!!.isResumed && reading!!.isLoaded }
        reading!!.commonToolbar.buttonRight1.performClick()
        until("collected") { collectedReadings().isNotEmpty() }
        // Exactly reading 1 must be collected, not the last related reading shown on its page.
        assertEquals(listOf("1"), collectedReadings())
    }

    @Test
    fun missingReadingShowsTheErrorPage() {
        // A revue whose feature reading the server does not have (yet).
        val (main, reading) = revueReading("白百合の館")
        // The error page replaces the reading's blocks when the reading is missing.
        until("error page") { reading.requireView().findViewById<View>(R.id.error_page).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.error_title_404), reading.requireView().findViewById<TextView>(R.id.error_title).text.toString())
        // The recorded request line includes the response code, so the 404 is also checked on the
        // backend side.
        assertTrue(backend.requests.any { it.startsWith("GET /mobile-app/v1/reading-material/9 -> 404") })
    }

    @Test
    fun interestOnboardingSavesTheChoices() {
        // The launch from returning is followed to the next started activity, which is opened as
        // the interest guide.
        val guide = AppDriver.open(AppDriver.follow(AppDriver.returning())!!)
        guide.shown<RecommendGuidanceFragment>().requireView().findViewById<View>(R.id.ok_button).performClick()
        val groups = guide.shown<RecommendSetting1Fragment>()
        // Row 0 picks the first group here, and row 1 on the next screen picks the second info
        // item.
        groups.requireView().findViewById<RecyclerView>(R.id.recommend_group_list).row(0).performClick()
        groups.requireView().findViewById<View>(R.id.next_button).performClick()
        val infos = guide.shown<RecommendSetting2Fragment>()
        infos.requireView().findViewById<RecyclerView>(R.id.recommend_info_list).row(1).performClick()
        infos.requireView().findViewById<View>(R.id.next_button).performClick()
        // Preferences are read fresh from the activity after the last next tap.
        val prefs = jp.jallanor.utils.SharedPreferences(guide)
        // The saved group is the name of the first group listed; the saved info must equal the
        // performance category's label.
        assertEquals(listOf(groups.viewModel.starGroups.value!!.first().name), prefs.interestSettingGroup)
        assertEquals(listOf(guide.getString(R.string.category_performance)), prefs.interestSettingInfo)
    }

    @Test
    fun migrationDeletesLocalCollectionsOfAGuest() {
        // One star is saved locally before the app starts. Returning with the questionnaire flag
        // set routes the splash to the migration screen.
        RealmManager.saveCollection(CollectionModel(CollectionType.STAR, CollectionInnerModel.CollectionStar(id = "s201", myBest = 0)))
        val transition = AppDriver.open(AppDriver.follow(AppDriver.returning { questionnaireAnsweredFlag = true })!!)
        transition.findViewById<View>(R.id.collection_transition_no_login_delete_collection).performClick()
        // 200 ms of looper time lets the confirmation dialog be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The most recent CommonDialog is taken, and its negative button is the one this flow
        // expects to delete.
        val dialog = (transition as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last()
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After deleting, the next started activity must be the welcome screen.
        assertEquals(WelcomeActivity::class.java.name, AppDriver.follow(transition)!!.component!!.className)
        // The local store must be empty afterwards, so the saved star was deleted rather than only
        // hidden.
        assertTrue(RealmManager.getCollectionModelList().isEmpty())
    }
}
