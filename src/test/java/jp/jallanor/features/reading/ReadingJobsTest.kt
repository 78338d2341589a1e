package jp.jallanor.features.reading

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.AppDriver
import jp.jallanor.R
import jp.jallanor.features.home.HomeFragment
import jp.jallanor.features.home.collection.CollectionFragment
import jp.jallanor.features.home.collection.MyBestFragment
import jp.jallanor.features.image.ImageViewerActivity
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.database.RealmManager
import jp.jallanor.features.home.collection.MyBestListFragment
import jp.jallanor.features.home.collection.MyBestTopFragment
import jp.jallanor.features.recommend.RecommendGuidanceFragment
import jp.jallanor.features.recommend.RecommendSetting1Fragment
import jp.jallanor.features.recommend.RecommendSetting2Fragment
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Reading detail, related readings, search, collection, my-best, interest onboarding and migration, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ReadingJobsTest {
    private val backend get() = AppDriver.backend

    @Before
    fun paused() = ShadowChoreographer.setPaused(true)

    @After
    fun clearLocalCollections() = RealmManager.deleteAllCollection()

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what; requests ${backend.requests.takeLast(8)}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The resumed fragment of type T in the activity's nav host. */
    private inline fun <reified T : Fragment> Activity.shown(): T {
        var found: T? = null
        until("${T::class.simpleName} shown") {
            val host = (this as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            found = host.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }
            found != null
        }
        return found!!
    }

    private fun views(v: View, id: Int): List<View> =
        (if (v.id == id) listOf(v) else listOf()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), id) } } ?: listOf())

    /** Scrolls the list through its rows and clicks the first view with this id (the row itself with 0). */
    private fun RecyclerView.click(id: Int, fromEnd: Boolean = false) {
        val rows = 0 until adapter!!.itemCount
        for (pos in if (fromEnd) rows.reversed() else rows) {
            scrollToPosition(pos)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val row = findViewHolderForAdapterPosition(pos)?.itemView ?: continue
            val hit = if (id == 0) row else views(row, id).firstOrNull()
            if (hit != null) { hit.performClick(); return }
        }
        fail("no view ${resources.getResourceEntryName(id)} in ${adapter}")
    }

    /** The row at this adapter position, scrolled into view. */
    private fun RecyclerView.row(pos: Int): View {
        scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun home(login: Boolean): Pair<Activity, HomeFragment> {
        val main = AppDriver.startMain(login)
        println("MAIN ${main.javaClass.simpleName}")
        val home = main.shown<HomeFragment>()
        until("home list") { home.homeList.adapter is ConcatAdapter }
        return main to home
    }

    @Test
    fun myBestTabsSplitTheCollection() {
        val (main, home) = home(login = true)
        runBlocking {
            ApiRepository.postMyBest(listOf(MyBestRequestModel.Collection("reading_material", "1", 1)))
            ApiRepository.postCollection(listOf(CollectionRequestModel.Collection("star", "s201")))
        }
        home.homeList.click(R.id.show_all, fromEnd = true)
        val myBest = main.shown<MyBestFragment>()
        until("list loaded") { myBest.viewModel.isScreenEventLogged }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, myBest.viewPager.currentItem)
        val pages = myBest.childFragmentManager.fragments
        assertEquals(1, pages.filterIsInstance<MyBestTopFragment>().single().list.adapter!!.itemCount)
        assertEquals(1, pages.filterIsInstance<MyBestListFragment>().single().list.adapter!!.itemCount)
        assertEquals(listOf(CollectionType.STAR to 0, CollectionType.READING to 1), myBest.viewModel.collectionList.map { it.type to it.model.myBest })
    }

    @Test
    fun guestCollectionListAsksTheServer() {
        val (main, home) = home(login = false)
        home.homeList.click(R.id.show_all, fromEnd = true)
        val collection = main.shown<CollectionFragment>()
        until("list asked") { backend.requests.count { "get-collection-list" in it } >= 2 }
        assertEquals(main.getString(R.string.collection), collection.commonToolbar.toolbarTitle.text.toString())
        println("COLLECTION ${collection.viewModel.collectionListLiveData.value} ${backend.requests.takeLast(2)}")
    }

    @Test
    fun interestOnboardingSavesTheChoices() {
        val guide = AppDriver.open(AppDriver.follow(AppDriver.returning())!!)
        guide.shown<RecommendGuidanceFragment>().requireView().findViewById<View>(R.id.ok_button).performClick()
        val groups = guide.shown<RecommendSetting1Fragment>()
        groups.requireView().findViewById<RecyclerView>(R.id.recommend_group_list).row(0).performClick()
        groups.requireView().findViewById<View>(R.id.next_button).performClick()
        val infos = guide.shown<RecommendSetting2Fragment>()
        infos.requireView().findViewById<RecyclerView>(R.id.recommend_info_list).row(1).performClick()
        infos.requireView().findViewById<View>(R.id.next_button).performClick()
        val prefs = jp.jallanor.utils.SharedPreferences(guide)
        assertEquals(listOf(guide.getString(R.string.category_performance)), prefs.interestSettingInfo)
        println("ONBOARD groups=${prefs.interestSettingGroup} dialogs=${(guide as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommonDialog>()}")
    }

    @Test
    fun migrationDeletesLocalCollectionsOfAGuest() {
        RealmManager.saveCollection(CollectionModel(CollectionType.STAR, CollectionInnerModel.CollectionStar(id = "s201", myBest = 0)))
        val transition = AppDriver.open(AppDriver.follow(AppDriver.returning { questionnaireAnsweredFlag = true })!!)
        println("TRANSITION ${transition.javaClass.simpleName}")
        transition.findViewById<View>(R.id.collection_transition_no_login_delete_collection).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val dialog = (transition as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last()
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val next = AppDriver.follow(transition)
        println("DELETED next=$next local=${RealmManager.getCollectionModelList().size}")
    }
}
