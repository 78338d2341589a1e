/*
 * Drives CollectionViewModel and CollectionTransitionViewModel directly with an application
 * context and no activity. The collection filters are built from a canned collection list set on
 * DataRepository. The migration step's two events are checked against a flag kept in
 * SharedPreferences. DataRepository is shared static state, so it is reset after every test.
 */
package jp.jallanor.features.home

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import jp.jallanor.features.collection_transition.CollectionTransitionViewModel
import jp.jallanor.features.home.collection.CollectionViewModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.SharedPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Collection list filters (job 13) and where the collection migration step leads (job 30). */
@RunWith(AndroidJUnit4::class)
class HomeRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Without the reset, the canned collectionListResponse would still be there in later tests
     * that read DataRepository.
     */
    @After
    fun clear() = DataRepository.resetData()

    /**
     * One collection entry as JSON: a news item with the given id and group categories. For
     * example, news("3", "flower", "snow") gives group_category ["flower","snow"].
     */
    private fun news(id: String, vararg groups: String) =
        """{"content_type":"news","mybest":0,"data":{"id":"$id","title":"t$id","group_category":[${groups.joinToString { "\"$it\"" }}]}}"""

    @Test
    fun collectionFiltersFollowTheCollections() {
        DataRepository.collectionListResponse = Gson().fromJson(
            """{"total":3,"collection":[${news("1", "flower")},${news("2", "moon")},${news("3", "flower", "snow")}]}""",
            GetCollectionListResponseModel::class.java
        )
        val vm = CollectionViewModel()
        vm.loadCollections(context)
        // Ids of the news now in the live list, in list order. The cast holds because every canned
        // entry is news.
        fun ids() = vm.collectionListLiveData.value!!.map { (it.model as CollectionInnerModel.CollectionNews).id }
        // Only categories some collection carries are enabled; all checked shows everything.
        val groups = vm.filters[0].items.associateBy { it.category }
        assertTrue(groups.getValue("flower").isEnabled)
        // No entry carries star, so its item is disabled and cannot be picked.
        assertFalse(groups.getValue("star").isEnabled)
        assertEquals(listOf("1", "2", "3"), ids())
        // Unchecking moon keeps the items of the other checked groups.
        groups.getValue("moon").isChecked = false
        // Traced: entry 2 has only moon and is dropped. Entry 3 carries flower and snow, so it
        // stays along with entry 1.
        vm.applyFilters(context)
        assertEquals(listOf("1", "3"), ids())
        // No content type checked: nothing is left.
        vm.filters[1].items.forEach { it.isChecked = false }
        // filters[1] is used here as the content-type section. With each of its items unchecked,
        // even entries that match a checked group are excluded.
        vm.applyFilters(context)
        assertEquals(emptyList<String>(), ids())
    }

    @Test
    fun migrationShowsWelcomeOnceThenMain() {
        val vm = CollectionTransitionViewModel()
        // First call: the welcome flag is not set yet, so it posts welcomeEvent, posts no
        // navigation, and stores the flag.
        vm.showWelcomeOrMain(context)
        assertNotNull(vm.welcomeEvent.value)
        assertNull(vm.navigateToMainEvent.value)
        assertTrue(SharedPreferences(context).welcomeDisplayedFlag)
        // Second call finds the flag set and posts navigateToMainEvent, so welcome is shown only
        // once.
        vm.showWelcomeOrMain(context)
        assertNotNull(vm.navigateToMainEvent.value)
    }
}
