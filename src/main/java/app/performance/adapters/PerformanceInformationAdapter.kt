/*
 * Builds a two-row performance information screen from one RevueResponseModel: row 0 uses the
 * header layout and row 1 the content layout. Both rows share the same holder and the same
 * onBindViewHolder. Views missing from a layout are found as null and skipped through safe calls,
 * so each row fills only the parts it has. Binding picks a tint and an icon from the group
 * category, fills nested stage, performer and product lists, and shows or hides sections from the
 * data. It also wires clicks to PerformanceClickListener and TokyoTheaterClickListener, which read
 * this adapter's public fields and callbacks.
 */
package app.performance.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.features.performance_star.performance.detail.adapters.PerformanceInformationProductListType
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.Constants

class PerformanceInformationAdapter(
    val context: Context,
    val revueData: RevueResponseModel,
    val adjustEventSendId: String,
    val adjustEventName: String,
    val onReadingMaterialClick: () -> Unit,
    val onImageLoaded: () -> Unit,
    val onImageLoadFailed: () -> Unit,
    val onTicketClick: () -> Unit,
    val onScheduleClick: (String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The count is fixed at two whatever the data holds; position 0 is the header and every other
     * position is content.
     */
    override fun getItemCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = when (viewType) {
            0 -> R.layout.item_performance_information_header
            else -> R.layout.item_performance_information_content
        }
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        // Both view types use HeaderViewHolder; its lookups are nullable because each layout holds
        // only some of the ids.
        return HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as HeaderViewHolder
        // A fresh layout manager is attached on every bind, replacing any left from an earlier
        // bind of a recycled holder.
        arrayOf(vh.stageList, vh.performerList, vh.productList).forEach {
            it?.layoutManager = initRecyclerViewLayoutManager()
        }

        // Categories with a null or empty name are dropped, and a null groupCategory becomes an
        // empty list.
        val groups = revueData.groupCategory?.filter {
            !it.name.isNullOrEmpty()
        } ?: emptyList()
        // Only the first remaining category is matched to a StarGroupType by its category value;
        // no match gives null.
        val group = StarGroupType.values()
            .firstOrNull { g -> g.category == groups.getOrNull(0)?.name }
        // A group tint is used only when exactly one named category remains and it matches. Two
        // categories, none, or one unmatched all fall back to gold.
        val tint = when (groups.size) {
            1 -> group?.iconColorId ?: R.color.gold
            else -> R.color.gold
        }
        // The group icon follows the same rule and falls back to ic_jallanor.
        val icon =
            if (groups.size == 1) group?.icon ?: R.drawable.ic_jallanor else R.drawable.ic_jallanor
        vh.apply {
            productIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(context.getColor(tint))) }
            ticketIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(context.getColor(tint))) }
            publicationIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(context.getColor(tint))) }
        }

        vh.stageList?.apply {
            adapter = StageAdapter(context, revueData.stage)
        }
        vh.performerList?.apply {
            adapter = PerformanceLiveListAdapter(
                context,
                revueData.linkLabel,
                revueData.linkUrl,
                tint,
                PerformanceInformationProductListType.REVUE,
                adjustEventSendId,
                adjustEventName
            )
        }
        // The ticket divider shows only when both linkLabel and linkUrl are non-null.
        vh.ticketDivider?.visibility = if (revueData.linkLabel != null && revueData.linkUrl != null) View.VISIBLE else View.GONE

        // The product title and list show only when deliveryBroadcastProduct has entries; the
        // adapter is set even when it is empty.
        vh.productListTitle?.visibility = if (revueData.deliveryBroadcastProduct.isNotEmpty()) View.VISIBLE else View.GONE
        vh.productList?.visibility =
            if (revueData.deliveryBroadcastProduct.isNotEmpty()) View.VISIBLE else View.GONE
        vh.productList?.apply {
            adapter = ProductAdapter(context, adjustEventSendId, adjustEventName, revueData.deliveryBroadcastProduct, tint, PerformanceInformationProductListType.REVUE)
        }

        // Theater information appears only for revues whose revueKind equals the MAIN kind's
        // content.
        vh.theaterInfoTitle?.visibility = if (revueData.revueKind == Constants.RevueRevueKind.MAIN.content) View.VISIBLE else View.GONE
        vh.theaterInfoLayout?.visibility = if (revueData.revueKind == Constants.RevueRevueKind.MAIN.content) View.VISIBLE else View.GONE
        vh.greatTheaterIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(context.getColor(tint))) }
        vh.tokyoTheaterIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(context.getColor(tint))) }

        // Kind 0 on both listeners selects their theater page branch.
        vh.greatTheaterButton?.setOnClickListener(PerformanceClickListener(this, 0))
        vh.tokyoTheaterButton?.setOnClickListener(TokyoTheaterClickListener(this, 0))

        // Glide reports through ImageLoadListener to onImageLoaded or onImageLoadFailed; the
        // placeholder shows while the image loads.
        vh.headerImage?.let {
            Glide.with(it)
                .load(revueData.largeUrl)
                .placeholder(R.drawable.common_placeholder)
                .listener(ImageLoadListener(this@PerformanceInformationAdapter))
                .into(it)
        }

        vh.groupIcon?.setImageResource(icon)

        vh.readingLayout?.visibility = if (revueData.readingMaterialId.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Kind 1 makes the reading row call onReadingMaterialClick.
        vh.readingLayout?.setOnClickListener(PerformanceClickListener(this, 1))

        // Kind 1, like any non-zero kind, makes TokyoTheaterClickListener call onTicketClick.
        vh.ticketLayout?.setOnClickListener(TokyoTheaterClickListener(this, 1))
        // With no schedule URL the publication row below is hidden, and the ticket row takes the
        // performance_top_finish_background_top drawable.
        if (revueData.scheduleUrl.isNullOrEmpty()) {
            vh.ticketLayout?.background = ContextCompat.getDrawable(context, R.drawable.performance_top_finish_background_top)
        }
        vh.publicationLayout?.visibility = if (revueData.scheduleUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Kind 2 takes PerformanceClickListener's else branch, which passes scheduleUrl to
        // onScheduleClick.
        vh.publicationLayout?.setOnClickListener(PerformanceClickListener(this, 2))
    }

    // Vertical list manager for the nested lists, which do not scroll on their own
    private fun initRecyclerViewLayoutManager(): LinearLayoutManager =
        object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }

    /**
     * Looks up every id used by either layout; an id absent from the inflated layout leaves its
     * field null.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stageList: RecyclerView? = itemView.findViewById(R.id.stage_list)
        val performerList: RecyclerView? = itemView.findViewById(R.id.performer_list)
        val productList: RecyclerView? = itemView.findViewById(R.id.product_list)
        val headerImage: ImageView? = itemView.findViewById(R.id.performance_information_header_image)
        val groupIcon: ImageView? = itemView.findViewById(R.id.group_icon)
        val readingLayout: ConstraintLayout? = itemView.findViewById(R.id.performance_reading)
        val publicationLayout: ConstraintLayout? = itemView.findViewById(R.id.performance_publication_layout)
        val ticketLayout: ConstraintLayout? = itemView.findViewById(R.id.performance_ticket)
        val ticketDivider: View? = itemView.findViewById(R.id.ticket_divider)
        val productIcon: ImageView? = itemView.findViewById(R.id.product_icon)
        val ticketIcon: ImageView? = itemView.findViewById(R.id.ticket_icon)
        val publicationIcon: ImageView? = itemView.findViewById(R.id.performance_publication_icon)

        val productListTitle: TextView? = itemView.findViewById(R.id.product_list_title)
        val theaterInfoTitle: TextView? = itemView.findViewById(R.id.theater_information_title)
        val theaterInfoLayout: LinearLayout? = itemView.findViewById(R.id.theater_information_layout)
        val greatTheaterIcon: ImageView? = itemView.findViewById(R.id.jallanor_great_theater_icon)
        val tokyoTheaterIcon: ImageView? = itemView.findViewById(R.id.tokyo_jallanor_theater_icon)
        val greatTheaterButton: ConstraintLayout? = itemView.findViewById(R.id.jallanor_great_theater)
        val tokyoTheaterButton: ConstraintLayout? = itemView.findViewById(R.id.tokyo_jallanor_theater)
    }
}
