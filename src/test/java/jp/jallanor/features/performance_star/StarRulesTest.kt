/*
 * Checks two parts of the star tab in isolation under AndroidJUnit4: the finished-revue view
 * model's filtering, and the performance list adapter's schedule lines and row clicks. Revues and
 * filter models are built in memory by small helpers, so no activity or network is involved. The
 * adapter is driven by calling onCreateViewHolder and onBindViewHolder directly on a single
 * holder.
 */
package jp.jallanor.features.performance_star

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import jp.jallanor.R
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.features.filter.FilterModel.FilterModelItem
import jp.jallanor.features.performance_star.performance.PerformanceAdapter
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedViewModel
import jp.jallanor.models.RevuesResponseModel.Revue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The finished-revue filters and the revue cards of the star tab. */
@RunWith(AndroidJUnit4::class)
class StarRulesTest {

    /**
     * The application context supplies the string resources and the inflation the adapter needs.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Passes the id in both the first and third positions and fixed values elsewhere, so a test
     * varies only kind, groups and schedules.
     */
    private fun revue(id: String, kind: String?, groups: List<String>, schedule: List<Revue.Schedule> = emptyList()) =
        Revue(id, "", id, kind, groups, schedule, false, null)

    /**
     * Each pair becomes one item whose two string fields both hold the key, with the pair's
     * checked flag; the last flag is always true.
     */
    private fun filter(vararg checked: Pair<String, Boolean>) =
        FilterModel("c", "t", ArrayList(checked.map { FilterModelItem(it.first, it.first, it.second, true) }))

    @Test
    fun finishedRevuesFilterByGroupAndTheater() {
        val a = revue("a", "grand", listOf("flower", "moon"))
        val b = revue("b", "bow", listOf("snow"))
        val c = revue("c", "grand", listOf("star"))
        // revues is set directly, so applyFilters works on this list without any load.
        val vm = PerformanceFinishedViewModel().apply { revues = listOf(a, b, c) }
        // Reads the ids applyFilters published to the LiveData, in their order.
        fun ids() = vm.revuesLiveData.value!!.map { it.id }

        // Fewer than two filters: no filtering.
        vm.filters = listOf(filter("flower" to false))
        vm.applyFilters()
        // a and b are kept even though the one item is unchecked, because a single filter is
        // ignored.
        assertEquals(listOf("a", "b", "c"), ids())

        // Any checked group keeps a revue (once); a fully checked theater filter is no restriction.
        vm.filters = listOf(
            filter("flower" to true, "moon" to true, "snow" to false, "star" to true),
            filter("grand" to true, "bow" to true)
        )
        vm.applyFilters()
        // b is dropped because snow is unchecked. a matches two checked groups yet appears only
        // once.
        assertEquals(listOf("a", "c"), ids())

        // The theater filter matches revue_kind; with none checked every revue is dropped.
        vm.filters = listOf(filter("flower" to true, "snow" to true), filter("grand" to false, "bow" to true))
        vm.applyFilters()
        // a is dropped despite its checked flower group, because its kind grand is unchecked. c's
        // star group is absent from the filter, so c is dropped too.
        assertEquals(listOf("b"), ids())
        vm.filters = listOf(filter("flower" to true), filter("grand" to false, "bow" to false))
        vm.applyFilters()
        assertEquals(emptyList<String>(), ids())
    }

    @Test
    fun revueCardShowsSchedulesAndOpensTheRevue() {
        // One schedule in the past, one in the far future with an empty alternative, and one in
        // the far future with none.
        val finished = Revue.Schedule("大劇場", "2000/01/01 11:00:00", "2000/02/01 11:00:00", null)
        val coming = Revue.Schedule("東京", "2999/03/05 11:00:00", "2999/04/10 11:00:00", "")
        val unset = Revue.Schedule("博多", "2999/05/01 11:00:00", "2999/06/02 11:00:00", null)
        val opened = mutableListOf<String>()
        val revues = listOf(revue("r1", "grand", listOf("flower"), listOf(finished, coming)), revue("r2", "bow", listOf("moon"), listOf(unset)))
        val adapter = PerformanceAdapter(context, revues, { opened.add(it) })
        // A single holder is bound to row 0 and later rebound to row 1, as a recycled row would
        // be.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)

        fun text(id: Int) = holder.itemView.findViewById<TextView>(id).text.toString()
        val finishText = context.getString(R.string.performance_is_finish)
        // A past schedule shows the finished text in place of dates. The right-hand view shows the
        // same text without the place name.
        assertEquals("大劇場：$finishText", text(R.id.performance_schedule_1))
        assertEquals("：$finishText", text(R.id.performance_schedule_1_right))
        // An empty alternative falls back to the date range.
        assertEquals("東京：3/5〜4/10", text(R.id.performance_schedule_2))

        holder.itemView.performClick()
        // The row's click passes the bound revue's id to the callback.
        assertEquals(listOf("r1"), opened)

        // A missing alternative (absent in the JSON, not "") falls back to the date range as well.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("博多：5/1〜6/2", text(R.id.performance_schedule_1))
        assertEquals("：5/1〜6/2", text(R.id.performance_schedule_1_right))
    }
}
