package reading.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import app.performance.adapters.PerformanceLiveListAdapter
import app.performance.adapters.ProductAdapter
import app.ui.clicks.ClickHandler
import jp.jallanor.R
import jp.jallanor.features.performance_star.performance.detail.adapters.PerformanceInformationProductListType
import jp.jallanor.features.reading.ReadingDialogAction
import jp.jallanor.features.reading.ReadingFragmentCallback
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.utils.Constants

/**
 * Shows a whole revue as one block. themeColor is a color resource id that is resolved with
 * getColor.
 */
class CommodityInfoAdapter(
    private val revueData: RevueResponseModel,
    private val listener: ReadingDialogAction?,
    private val themeColor: Int,
    private val adjustEventSendId: String,
    private val secondaryId: String,
    private val detailListener: ReadingFragmentCallback?,
) : RecyclerView.Adapter<CommodityInfoAdapter.CommodityInfoViewHolder>() {
    /**
     * Always exactly one row, whatever the revue holds.
     */
    override fun getItemCount(): Int = 1
    override fun onBindViewHolder(holder: CommodityInfoViewHolder, position: Int) {
        // The ticket row asks whether to go to the ticket tab.
        holder.ticketLayout.setOnClickListener { listener?.invoke() }

        // Theme color
        run {
            // themeColor is looked up as a resource, so passing a raw color value here would
            // throw.
            val color = holder.ticketIcon.context.getColor(themeColor)
            ImageViewCompat.setImageTintList(holder.ticketIcon, ColorStateList.valueOf(color))
            // The publication icon may be missing from the layout, so it is tinted only when it
            // exists.
            holder.publicationIcon?.let { imageView ->
                val pubColor = imageView.context.getColor(themeColor)
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(pubColor))
            }
        }

        // Setup performer list
        run {
            val performerList = holder.performerList
            performerList.context
            performerList.setLayoutManager(LinearLayoutManager(performerList.context))
            // A new performer adapter is built on every bind, so the list shows the current
            // revueData.
            val performerAdapter = PerformanceLiveListAdapter(
                performerList.context,
                revueData.linkLabel,
                revueData.linkUrl,
                themeColor,
                PerformanceInformationProductListType.READING,
                adjustEventSendId,
                secondaryId
            );
            performerList.setAdapter(performerAdapter)
        }

        // Ticket divider visibility based on linkLabel and linkUrl
        run {
            val visibility =
                when {
                    // The divider shows only when both the label and the url are non-empty.
                    revueData.linkLabel.isNullOrEmpty() || revueData.linkUrl.isNullOrEmpty() -> View.GONE
                    else -> View.VISIBLE
                }
            holder.ticketDivider.visibility = visibility
        }

        // Theater information based on revue kind
        val revueIsMain = revueData.revueKind == Constants.RevueRevueKind.MAIN.content
        // Theater information appears only for the main revue kind. The icons below are still
        // tinted when it is hidden.
        val mainVisibility = when (revueIsMain) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        holder.theaterInfoTitle?.visibility = mainVisibility
        holder.theaterInfoLayout?.visibility = mainVisibility
        holder.greatTheaterIcon?.let {
            val color = it.context.getColor(themeColor)
            val colorStateList = ColorStateList.valueOf(color)
            ImageViewCompat.setImageTintList(it, colorStateList)
        }
        holder.tokyoTheaterIcon?.let {
            val color = it.context.getColor(themeColor)
            val colorStateList = ColorStateList.valueOf(color)
            ImageViewCompat.setImageTintList(it, colorStateList)
        }

        // Setup theater onclick
        holder.greatTheater?.setOnClickListener(ClickHandler(holder, 15, this))
        holder.tokyoTheater?.setOnClickListener(SwitchClickListener(holder, 9, this))

        // Setup product list
        run {
            holder.productList.context
            holder.productList.setLayoutManager(LinearLayoutManager(holder.productList.context))
            // The title and the list are hidden together when there are no products, so no title
            // appears over an empty list.
            holder.productListTitle.visibility = when {
                revueData.deliveryBroadcastProduct.isEmpty() -> View.GONE
                else -> View.VISIBLE
            }
            holder.productList.visibility = when {
                revueData.deliveryBroadcastProduct.isEmpty() -> View.GONE
                else -> View.VISIBLE
            }
            val context = holder.productList.context
            val deliveryBroadcastProduct = revueData.deliveryBroadcastProduct
            val adapter = ProductAdapter(
                context,
                adjustEventSendId,
                secondaryId,
                deliveryBroadcastProduct,
                themeColor,
                PerformanceInformationProductListType.READING
            );
            holder.productList.setAdapter(adapter)
        }

        // Setup publication layout
        holder.publicationLayout?.visibility = when {
            // The publication block shows only when scheduleUrl is non-empty. Its click listener
            // below is set either way, but a GONE view gets no taps.
            revueData.scheduleUrl.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }

        // Setup publication onclick
        holder.publicationLayout?.setOnClickListener { detailListener?.invoke(revueData.scheduleUrl) }
    }

    //<editor-fold defaultstate="collapsed" desc="Creating">
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommodityInfoViewHolder = CommodityInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reading_commodity_info, parent, false))

    /**
     * The nullable fields are views that the inflated layout may not contain; findViewById returns
     * null for them.
     */
    class CommodityInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ticketLayout: ConstraintLayout = view.findViewById(R.id.performance_ticket)
        val ticketIcon: ImageView = view.findViewById(R.id.ticket_icon)
        val publicationIcon: ImageView? = view.findViewById(R.id.performance_publication_icon)
        val performerList: RecyclerView = view.findViewById(R.id.performer_list)
        val ticketDivider: View = view.findViewById(R.id.ticket_divider)
        val productList: RecyclerView = view.findViewById(R.id.product_list)
        val productListTitle: TextView = view.findViewById(R.id.product_list_title)
        val publicationLayout: ConstraintLayout? = view.findViewById(R.id.performance_publication_layout)
        val theaterInfoTitle: TextView? = view.findViewById(R.id.theater_information_title)
        val theaterInfoLayout: LinearLayout? = view.findViewById(R.id.theater_information_layout)
        val greatTheaterIcon: ImageView? = view.findViewById(R.id.jallanor_great_theater_icon)
        val tokyoTheaterIcon: ImageView? = view.findViewById(R.id.tokyo_jallanor_theater_icon)
        val greatTheater: ConstraintLayout? = view.findViewById(R.id.jallanor_great_theater)
        val tokyoTheater: ConstraintLayout? = view.findViewById(R.id.tokyo_jallanor_theater)
    }
    //</editor-fold>
}
