/*
 * Binds each revue in a fixed list to a row showing its image, title, up to two schedule lines,
 * group labels and a click handler. Each bind first clears the schedule texts because rows are
 * recycled, then fills them from the revue's first and second schedule entries. The image is
 * requested only once the view has a width. PerformanceImageTarget receives that width, compares
 * the bitmap's shape with the 1/0.95 ratio set here, chooses a scale type and loads the picture
 * into the view. A tap goes to RevueClickListener with this adapter and the revue.
 */
package jp.jallanor.features.performance_star.performance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import jp.jallanor.R
import jp.jallanor.features.info.news.NewsLabelAdapter
import jp.jallanor.models.LabelGroupType
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.utils.Constants
import jp.jallanor.utils.performanceIsFinish
import jp.jallanor.utils.toMonthAndDay
import jp.jallanor.views.DynamicHeightImageView
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager

class PerformanceAdapter(
    val context: Context,
    val dataList: List<RevuesResponseModel.Revue>,
    val onLabelSelected: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PerformanceViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_performance_top, parent, false)
        )
    }

    /**
     * Builds the one-line schedule text from the venue and a full-width colon, followed by one of
     * three things: the finished-performance string, the non-empty alternative text (null counts
     * as empty), or the start and end month-day joined by 〜.
     */
    private fun RevuesResponseModel.Revue.Schedule.formatScheduleText(): String {
        val prefix =  "$venue："
        val time =  if (performanceIsFinish(endDate)) {
                context.getString(R.string.performance_is_finish)
            } else {
                alternative.orEmpty().ifEmpty { "${toMonthAndDay(startDate)}〜${toMonthAndDay(endDate)}" }
            }
        return "$prefix$time"
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PerformanceViewHolder.
        val h = holder as PerformanceViewHolder

        h.firstSchedule.text = ""
        h.firstVenue.text = ""
        h.firstTime.text = ""
        h.secondSchedule.text = ""
        h.secondVenue.text = ""
        h.secondTime.text = ""

        val revue = dataList[position]

        // 1/0.95 is about 1.053; PerformanceImageTarget repeats the same ratio, so changing one
        // without the other skews its scale choice.
        h.performanceImage.heightRatio = 1.0.div(0.95)
        // The image target needs the laid-out width of the view
        h.performanceImage.post {
            Glide.with(h.performanceImage)
                .asBitmap()
                .load(revue.smallUrl)
                .placeholder(R.drawable.common_placeholder)
                .into(PerformanceImageTarget(h.performanceImage.width, h, revue, this))
        }

        h.performanceName.text = revue.title

        revue.schedule.getOrNull(0)?.let {
            h.firstSchedule.text = it.formatScheduleText()
            h.firstSchedule.isVisible = true
            h.firstSplit.isGone = true
            // After layout, the split venue/time row stays hidden when the combined line measures
            // taller than the venue view, and is shown otherwise.
            h.firstSchedule.post { h.firstSplit.isGone = h.firstSchedule.measuredHeight > h.firstVenue.height }
            h.firstVenue.text = it.venue
            // Same choice of time text as formatScheduleText, but without the venue.
            h.firstTime.text = "：" + if (performanceIsFinish(it.endDate)) {
                context.getString(R.string.performance_is_finish)
            } else {
                it.alternative.orEmpty().ifEmpty { "${toMonthAndDay(it.startDate)}〜${toMonthAndDay(it.endDate)}" }
            }

            // A second schedule is only shown when a first one exists.
            revue.schedule.getOrNull(1)?.let { it1 ->
                h.secondSchedule.text = it1.formatScheduleText()
                h.secondSchedule.isVisible = true
                h.secondSplit.isGone = true
                h.secondSchedule.post { h.secondSplit.isGone = h.secondSchedule.measuredHeight > h.secondVenue.height }
                h.secondVenue.text = it1.venue
                h.secondTime.text = "：" + if (performanceIsFinish(it1.endDate)) {
                    context.getString(R.string.performance_is_finish)
                } else {
                    it1.alternative.orEmpty().ifEmpty { "${toMonthAndDay(it1.startDate)}〜${toMonthAndDay(it1.endDate)}" }
                }
            }
        }

        val labels = mutableListOf<String>()
        // Each category maps to the LabelGroupType with the same group, falling back to OTHER when
        // none matches or its name is null; duplicates are kept in order.
        revue.groupCategory.forEach { group ->
            labels.add((LabelGroupType.values().find { it.group == group } ?: LabelGroupType.OTHER).groupName ?: LabelGroupType.OTHER.groupName)
        }

        h.labelList.apply {
            // The layout manager and label adapter are rebuilt on every bind, and the labels are
            // limited to one line.
            layoutManager = FlexBoxWithMaxLinesLayoutManager(context).apply { this.setMaxLines(1) }
            adapter = NewsLabelAdapter(this@PerformanceAdapter.context, Constants.convertToAll(labels))
            suppressLayout(true)
        }

        h.itemView.setOnClickListener(RevueClickListener(this, revue))
    }

    override fun getItemCount() = dataList.size

    inner class PerformanceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val performanceImage = view.findViewById<DynamicHeightImageView>(R.id.performance_image)
        val performanceName = view.findViewById<TextView>(R.id.performance_name)

        val firstSchedule = view.findViewById<TextView>(R.id.performance_schedule_1)
        val firstVenue = view.findViewById<TextView>(R.id.performance_schedule_1_left)
        val firstTime = view.findViewById<TextView>(R.id.performance_schedule_1_right)
        val firstSplit = view.findViewById<ConstraintLayout>(R.id.split_schedule_1)

        val secondSchedule = view.findViewById<TextView>(R.id.performance_schedule_2)
        val secondVenue = view.findViewById<TextView>(R.id.performance_schedule_2_left)
        val secondTime = view.findViewById<TextView>(R.id.performance_schedule_2_right)
        val secondSplit = view.findViewById<ConstraintLayout>(R.id.split_schedule_2)

        val labelList = view.findViewById<RecyclerView>(R.id.label_recycler_view)
    }
}
