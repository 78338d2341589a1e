/*
 * Shows up to five performances as half-width pages in a ViewPager, with two pages side by side.
 * instantiateItem inflates each page, fills in the image, title, up to two schedule lines and a
 * single line of group-category chips, and adds the page to the pager. It returns the page view
 * itself as the page key, and destroyItem removes that same view. formatSchedule turns one
 * schedule entry into a venue-prefixed line of text.
 */
package app.ui.revue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import reading.adapters.CategoryAdapter
import jp.jallanor.R
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.Constants
import jp.jallanor.utils.performanceIsFinish
import jp.jallanor.utils.toMonthAndDay
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager

/**
 * 公演を表示するViewPager用のAdapter.
 */
class PerformancePagerAdapter(
    val list: List<RevuesResponseModel.Revue>,
    val onRelatedArticlesClick: (String) -> Unit
) : PagerAdapter() {
    /**
     * Each page takes half the pager's width, so two pages are visible at a time.
     */
    private val pageWidth: Float = 0.5f

    /**
     * Caps the page count at five, so a list of 8 revues still yields 5 pages.
     */
    override fun getCount(): Int = minOf(list.size, 5)

    /**
     * instantiateItem returns the page view itself as its key, so plain equality matches a page to
     * its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getPageWidth(position: Int): Float {
        return pageWidth
    }

    override fun instantiateItem(pager: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(pager.context)
        // Inflated without attaching, because the page is added to the pager explicitly further
        // down.
        val view = inflater.inflate(R.layout.item_home_performance_inner, pager, false)

        val image: ShapeableImageView = view.findViewById(R.id.performance_image)
        val name: TextView = view.findViewById(R.id.performance_name)
        val schedule1: TextView = view.findViewById(R.id.performance_schedule_1)
        val schedule2: TextView = view.findViewById(R.id.performance_schedule_2)
        val categoryList: RecyclerView = view.findViewById(R.id.category_list)
        val cardView = view.findViewById<CardView>(R.id.card_inner)

        val item = list[position]
        // The Glide load is queued through the image view's post, so it runs after this setup
        // finishes.
        image.post { Glide.with(image).load(item.smallUrl).into(image) }
        name.text = item.title
        cardView.setOnClickListener { onRelatedArticlesClick(item.id) }
        // The second schedule line is filled only when a first entry exists; otherwise schedule2
        // keeps its layout text.
        if (item.schedule.getOrNull(0) != null) {
            schedule1.text = formatSchedule(view, item.schedule[0])
            if (item.schedule.getOrNull(1) != null) {
                schedule2.text = formatSchedule(view, item.schedule[1])
            }
        }
        categoryList.isVisible = !item.groupCategory.isNullOrEmpty()
        val layoutManager = FlexBoxWithMaxLinesLayoutManager(categoryList.context).apply {
            setMaxLines(1)
        }
        categoryList.layoutManager = layoutManager
        val categoryNames = ArrayList<String>()
        // Categories with no matching StarGroupType, or with an empty group name, are skipped.
        item.groupCategory.map { category ->
            val name = StarGroupType.values().find { it.category == category }?.groupName

            if (name != null && name.isNotEmpty()) {
                categoryNames.add(name)
            }
        }
        val categoryAdapter = CategoryAdapter(Constants.convertToAll(categoryNames))
        categoryList.adapter = categoryAdapter

        pager.addView(view)
        return view
    }

    override fun destroyItem(pager: ViewGroup, position: Int, view: Any) {
        pager.removeView(view as View)
    }

    private fun formatSchedule(view: View, schedule: RevuesResponseModel.Revue.Schedule): String {
        // The venue is followed by a full-width colon, so venue "A" gives "A：" before the status
        // or date text.
        val venue = "${schedule.venue}："
        // A finished performance shows the finished label even when alternative text exists.
        // Otherwise, when alternative text is missing, the line shows the start and end dates
        // joined by "〜".
        val result = when {
            performanceIsFinish(schedule.endDate) -> view.context.getString(R.string.performance_is_finish)
            schedule.alternative.isNullOrEmpty() -> {
                val startText = schedule.startDate?.let { toMonthAndDay(it) }
                val endText = toMonthAndDay(schedule.endDate)
                "$startText〜$endText"
            }
            else -> schedule.alternative
        }
        return venue + result
    }
}
