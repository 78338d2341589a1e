package app.ui.revue

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import jp.jallanor.R
import jp.jallanor.models.RevuesResponseModel.Revue
import jp.jallanor.models.StarProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The star profile card: image only with a URL, rows only with values, the first row without divider. */
@RunWith(AndroidJUnit4::class)
class StarDetailAdapterTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun bind(profile: StarProfile): View {
        val adapter = StarDetailAdapter(context, profile)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    @Test
    fun rowsFollowTheProfile() {
        // No birthday: the height row is the first shown, so it takes the top margin and drops its divider.
        var view = bind(StarProfile("", "unknown", null, "Name", "NAME", null, "", "170cm", "2010", null, "nick"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.star_detail_img).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.detail_star_info_birthplace_layout).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.detail_star_info_height_layout).visibility)
        assertEquals("170cm", view.findViewById<TextView>(R.id.detail_star_info_height).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.detail_star_info_height_divider).visibility)
        val lp = view.findViewById<View>(R.id.detail_star_info_height_layout).layoutParams as LinearLayout.LayoutParams
        assertEquals((17 * context.resources.displayMetrics.density).toInt(), lp.topMargin)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.detail_star_info_first_stage_divider).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.detail_star_info_nickname_divider).visibility)

        // With a birthday shown first, every later row keeps its divider; a URL shows the image.
        view = bind(StarProfile("https://example.invalid/a.png", null, null, "Name", "NAME", "1/1", "Tokyo", null, null, null, null))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.star_detail_img).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.detail_star_info_birthday_layout).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.detail_star_info_birthplace_divider).visibility)
        assertEquals("Name", view.findViewById<TextView>(R.id.star_name).text.toString())
    }

    @Test
    fun revuePagesOpenTheirRevue() {
        // At most five pages; a card tap hands on the revue's id (the star detail opens that revue).
        val schedules = listOf(
            Revue.Schedule("Grand", "2001/03/05 10:00:00", "2001/04/01 10:00:00", ""),
            Revue.Schedule("East", "2999/03/05 10:00:00", "2999/04/01 10:00:00", "")
        )
        val revues = (1..6).map { Revue("r$it", "", "Title $it", null, emptyList(), schedules, false, null) }
        val opened = mutableListOf<String>()
        val adapter = PerformancePagerAdapter(revues) { opened.add(it) }
        assertEquals(5, adapter.count)
        val page = adapter.instantiateItem(FrameLayout(context), 1) as View
        page.findViewById<View>(R.id.card_inner).performClick()
        assertEquals(listOf("r2"), opened)
        // A past run shows the finished label, a coming one its month/day range.
        assertEquals("Grand：公演終了", page.findViewById<TextView>(R.id.performance_schedule_1).text.toString())
        assertEquals("East：3/5〜4/1", page.findViewById<TextView>(R.id.performance_schedule_2).text.toString())
        // A missing alternative (absent in the JSON, not "") falls back to the range too.
        val unset = Revue.Schedule("North", "2999/05/01 10:00:00", "2999/06/02 10:00:00", null)
        val other = PerformancePagerAdapter(listOf(revues[0].copy(schedule = listOf(unset)))) {}
            .instantiateItem(FrameLayout(context), 0) as View
        assertEquals("North：5/1〜6/2", other.findViewById<TextView>(R.id.performance_schedule_1).text.toString())
    }
}
