package jp.jallanor.features.search

import android.view.inputmethod.EditorInfo
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.textView
import jp.jallanor.AppDriver.until
import jp.jallanor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** Search, started as the host starts a registered screen (nothing in the app starts it). */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    @Before
    fun paused() = ShadowChoreographer.setPaused(true)

    @Test
    fun searchFindsEachKindAndKeepsTheHistory() {
        val requests = AppDriver.backend.requests
        val start = requests.size
        val search = AppDriver.launch(SearchActivity::class.java)
        val top = search.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.single() as SearchTopFragment
        fun shows(text: String) = until("'$text' shown") { textView(top.searchRecycler, text) != null }
        fun find(word: String) {
            top.searchContentInput.setText(word)
            top.searchContentInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        shows(search.getString(R.string.search_no_result_title))
        // One word in each of the four kinds (revues first), each kind asking the server with it.
        find("風")
        shows("風の騎士")
        top.searchButtonNews.performClick()
        shows("『風の騎士』東京公演 チケット一般発売のお知らせ")
        top.searchButtonStar.performClick()
        shows("松風 あきら")
        top.searchButtonReading.performClick()
        shows("『風の騎士』配役と見どころ")
        for (path in listOf("revues", "news", "stars", "reading-material")) {
            assertTrue(path, requests.drop(start).any { it.startsWith("GET /mobile-app/v1/$path?") && "search_word=%E9%A2%A8" in it })
        }
        find("該当なし")
        shows(search.getString(R.string.search_result_no_result_title))
        // An emptied field shows the history: the word found, not the one that found nothing.
        top.searchContentInput.setText("")
        shows("風")
        assertEquals(listOf("風"), top.viewModel.searchHistory)
    }
}
