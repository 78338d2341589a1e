/*
 * A single-row section header for the star detail list. The text comes from the TitleType's string
 * resource, the top padding from isFirst, and the visibility of the "show all" link from hasMore.
 * A tap on that link calls onShowAll. All of this is fixed when the adapter is built, so changing
 * a header means building a new adapter.
 */
package jp.jallanor.features.performance_star.star.star_detail.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.utils.dpToPx

/**
 * One section title of the star detail. The first section sits closer to the profile above it;
 * "show all" appears only when the section has more items than its pager shows.
 */
class PerformanceStarDetailTitleAdapter(
    private val context: Context,
    private val type: TitleType,
    private val isFirst: Boolean,
    private val hasMore: Boolean,
    private val onShowAll: () -> Any?
) : RecyclerView.Adapter<PerformanceStarDetailTitleAdapter.TitleViewHolder>() {

    /**
     * Each constant names the string resource used as its header text.
     */
    enum class TitleType(val textId: Int) {
        ONGOING_AND_FUTURE_WORKS(R.string.performance_star_detail_ongoing_and_future_works_text),
        WORKS_PERFORMED_SO_FAR(R.string.performance_star_detail_works_performed_so_far_text),
        RELEVANT_REPORTS(R.string.performance_star_detail_relevant_reports_text)
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val showAll: TextView = itemView.findViewById(R.id.performance_star_detail_see_all)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TitleViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_performance_star_detail_title, parent, false)
    )

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.title.text = context.getString(type.textId)
        // The top padding is converted from dp to pixels: 8 dp for the first section and 24 dp for
        // the others, while the inflated bottom padding is kept. It is set on every bind, so a
        // recycled view never keeps another section's value.
        holder.title.setPadding(0, dpToPx(if (isFirst) 8f else 24f, context).toInt(), 0, holder.title.paddingBottom)
        holder.showAll.visibility = if (hasMore) View.VISIBLE else View.GONE
        // The listener is attached even when the link is GONE, which is harmless because a GONE
        // view receives no taps.
        holder.showAll.setOnClickListener { onShowAll() }
    }

    /**
     * There is always exactly one row per adapter.
     */
    override fun getItemCount() = 1
}
