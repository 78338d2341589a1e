/*
 * Feeds a ViewPager with at most five performance cards, each built in instantiateItem from one
 * Revue: image, title, up to two schedule lines and a one-line strip of category names. Each
 * schedule is written twice, as a single combined line and as a left/right split, and a posted
 * check measures the combined text after layout to decide whether the split version is shown.
 * Tapping a card passes the revue id to the handler. The inflated page view is itself the page
 * key: it is added to the container on creation, matched in isViewFromObject and removed in
 * destroyItem.
 */
package app.home.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import jp.jallanor.R
import jp.jallanor.features.home.HomeActionHandler
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.Constants
import jp.jallanor.utils.performanceIsFinish
import jp.jallanor.utils.toMonthAndDay
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager
import kotlin.math.min
import reading.adapters.CategoryAdapter

class PerformancePagerAdapter(
    private val list: List<RevuesResponseModel.Revue>,
    val onRelatedArticlesClick: HomeActionHandler
) : PagerAdapter() {

    /**
     * Caps the pages at five: a list of 3 gives 3 pages, a list of 8 gives 5, and items past index
     * 4 are never shown.
     */
    override fun getCount(): Int = min(list.size, 5)

    /**
     * Each page takes half the pager width, so two cards are visible side by side.
     */
    override fun getPageWidth(position: Int): Float = 0.5f

    /**
     * instantiateItem returns the page view itself as the key object, so matching a view to its
     * key is plain view equality.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view.equals(`object`)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context).inflate(R.layout.item_home_performance_inner, container, false)

        val performanceImage = itemView.findViewById<ShapeableImageView>(R.id.performance_image)
        val performanceName = itemView.findViewById<TextView>(R.id.performance_name)
        val performanceSchedule1 = itemView.findViewById<TextView>(R.id.performance_schedule_1)
        val performanceSchedule2 = itemView.findViewById<TextView>(R.id.performance_schedule_2)

        val schedule1Left = itemView.findViewById<TextView>(R.id.performance_schedule_1_left)
        val schedule1Right = itemView.findViewById<TextView>(R.id.performance_schedule_1_right)
        val splitSchedule1 = itemView.findViewById<ConstraintLayout>(R.id.split_schedule_1)

        val schedule2Left = itemView.findViewById<TextView>(R.id.performance_schedule_2_left)
        val schedule2Right = itemView.findViewById<TextView>(R.id.performance_schedule_2_right)
        val splitSchedule2 = itemView.findViewById<ConstraintLayout>(R.id.split_schedule_2)

        val categoryRecyclerView = itemView.findViewById<RecyclerView>(R.id.category_list)
        val cardInner = itemView.findViewById<CardView>(R.id.card_inner)

        val item = list[position]

        // Queues the Glide load with post, so it runs on a later message-loop pass rather than
        // during instantiateItem; the placeholder shows until the small image arrives.
        performanceImage.post {
            Glide.with(performanceImage)
                .load(item.smallUrl)
                .placeholder(R.drawable.common_placeholder)
                .into(performanceImage)
        }

        performanceName.text = item.title

        // The whole card acts as the button
        cardInner.setOnClickListener {
            onRelatedArticlesClick.invoke(item.id)
        }

        // Reset Schedule + Venue
        performanceSchedule1.text = ""
        schedule1Left.text = ""
        schedule1Right.text = ""
        performanceSchedule2.text = ""
        schedule2Left.text = ""
        schedule2Right.text = ""

        // The second schedule is only looked at inside this block, so a revue with no schedules
        // leaves both schedule lines blank.
        item.schedule.getOrNull(0)?.let { schedule1 ->
            performanceSchedule1.text = formatSchedule(itemView, schedule1)
            performanceSchedule1.visibility = View.VISIBLE
            splitSchedule1.visibility = View.GONE

            // Width is only known after layout, so measuring waits for a post; if the drawn text
            // is wider than the view, e.g. 420px of text in a 300px view, the split layout is made
            // visible.
            performanceSchedule1.post {
                val textWidth = performanceSchedule1.paint.measureText(performanceSchedule1.text.toString())
                splitSchedule1.visibility = if (textWidth > performanceSchedule1.width) View.VISIBLE else View.GONE
            }

            // Venue part
            schedule1Left.text = schedule1.venue
            // Same three-way choice as formatSchedule: a finished run shows the finished string,
            // no alternative gives start〜end as month and day, otherwise the alternative text is
            // used as is.
            val formattedLast1 = if (performanceIsFinish(schedule1.endDate)) {
                container.context.getString(R.string.performance_is_finish)
            } else if (schedule1.alternative.isNullOrEmpty()) {
                toMonthAndDay(schedule1.startDate) + "〜" + toMonthAndDay(schedule1.endDate)
            } else {
                schedule1.alternative
            }
            // The full-width colon joins the venue on the left and the period on the right,
            // matching the combined text from formatSchedule.
            schedule1Right.text = "：" + formattedLast1

            // Filled only when the revue has a schedule at index 1.
            item.schedule.getOrNull(1)?.let { schedule2 ->
                performanceSchedule2.text = formatSchedule(itemView, schedule2)
                performanceSchedule2.visibility = View.VISIBLE
                splitSchedule2.visibility = View.GONE

                performanceSchedule2.post {
                    val textWidth = performanceSchedule2.paint.measureText(performanceSchedule2.text.toString())
                    splitSchedule2.visibility = if (textWidth > performanceSchedule2.width) View.VISIBLE else View.GONE
                }

                // 2nd venue
                schedule2Left.text = schedule2.venue
                val formattedLast2 = if (performanceIsFinish(schedule2.endDate)) {
                    container.context.getString(R.string.performance_is_finish)
                } else if (schedule2.alternative.isNullOrEmpty()) {
                    toMonthAndDay(schedule2.startDate) + "〜" + toMonthAndDay(schedule2.endDate)
                } else {
                    schedule2.alternative
                }
                schedule2Right.text = "：" + formattedLast2

            }
        }

        // setup category recycler
        categoryRecyclerView.isVisible = !item.groupCategory.isNullOrEmpty()
        // Limits the category chips to a single flex-wrapped line.
        val layoutManager = FlexBoxWithMaxLinesLayoutManager(categoryRecyclerView.context)
        layoutManager.setMaxLines(1)
        categoryRecyclerView.layoutManager = layoutManager
        val categoryDataList = mutableListOf<String>()
        // Each category code maps to the first StarGroupType with the same category; codes with no
        // match or with a null or empty groupName are dropped, and the order of groupCategory is
        // kept.
        item.groupCategory.forEach { category ->
            val types = StarGroupType.values()
            val found = types.find { it.category == category }
            found?.let {  categoryType ->
                val categoryString = categoryType.groupName
                if (!categoryString.isNullOrEmpty()) {
                    categoryDataList.add(categoryString)
                }
            }
        }

        categoryRecyclerView.adapter = CategoryAdapter(Constants.convertToAll(categoryDataList))

        // The view is added before it is returned because destroyItem later removes that same
        // object from the container.
        container.addView(itemView)
        return itemView
    }

    /**
     * Builds the combined "venue：period" text; for example, venue A with no alternative and an
     * unfinished run becomes "A：" + start + "〜" + end, with both dates formatted by toMonthAndDay.
     */
    private fun formatSchedule(view: View, schedule: RevuesResponseModel.Revue.Schedule): String {
        val venue = "${schedule.venue}："
        val time = if (performanceIsFinish(schedule.endDate)) {
            view.context.getString(R.string.performance_is_finish)
        } else if (schedule.alternative.isNullOrEmpty()) {
            toMonthAndDay(schedule.startDate) + "〜" + toMonthAndDay(schedule.endDate)
        } else {
            schedule.alternative
        }
        return venue + time
    }

    /**
     * The cast holds because instantiateItem always returns the inflated View.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
