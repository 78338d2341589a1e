/*
 * Shows delivery and broadcast products as one card made of stacked rows. Each row has an icon and
 * kind name taken from productKindEnum, the item's explanation text, and a tap handler. The
 * background shape and divider depend only on the row's position in the list, and the icon tint
 * comes from the iconTintRes colour resource. Clicks go to PerformanceLinkClickListener, built
 * with this adapter, the position and 1. The context, ids, title, list and type are public
 * properties of the adapter.
 */
package app.performance.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.performance_star.performance.PerformanceLinkClickListener
import jp.jallanor.features.performance_star.performance.detail.adapters.PerformanceInformationProductListType
import jp.jallanor.models.RevueResponseModel

class ProductAdapter(
    val context: Context,
    val adjustEventSendId: String,
    val adjustEventSendTitle: String,
    val dataList: List<RevueResponseModel.DeliveryBroadcastProduct>,
    private val iconTintRes: Int,
    val type: PerformanceInformationProductListType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.item_performance_information_product_list, parent, false)
        return ProductViewHolder(inflatedView)
    }

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var productIcon: ImageView = itemView.findViewById(R.id.product_icon)
        internal var productKind: TextView = itemView.findViewById(R.id.product_kind)
        internal var explanation: TextView = itemView.findViewById(R.id.explanation)
        internal var bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val productHolder = holder as ProductViewHolder
        // Items form one card: rounded top/bottom ends, plain middle, full card for a single item
        if (dataList.size == 1) {
            productHolder.itemView.background =
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.star_card_background
                )
            // A lone row has nothing beneath it to separate.
            productHolder.bottomDivider.visibility = View.GONE
        } else if (position == 0) {
            productHolder.itemView.background =
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.performance_top_finish_background_top
                )
            productHolder.bottomDivider.visibility = View.VISIBLE
        } else if (position == dataList.size - 1) {
            productHolder.itemView.background =
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.performance_top_finish_background_bottom
                )
            // The last row has no divider, because the card's bottom edge ends the list.
            productHolder.bottomDivider.visibility = View.GONE
        } else {
            productHolder.itemView.background =
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.performance_top_finish_background_middle
                )
            productHolder.bottomDivider.visibility = View.VISIBLE
        }

        // iconRes is a drawable resource id from the enum and is passed straight to
        // setImageResource.
        val iconDrawable = dataList[position].productKindEnum.iconRes
        productHolder.productIcon.setImageResource(iconDrawable)
        // The colour resource is resolved with context.getColor. ColorStateList.valueOf applies
        // that one colour in every view state.
        val colorState = ColorStateList.valueOf(context.getColor(iconTintRes))
        ImageViewCompat.setImageTintList(productHolder.productIcon, colorState)

        productHolder.productKind.text =
            dataList[position].productKindEnum.kindName

        productHolder.explanation.text =
            dataList[position].explanation


        // The listener is replaced on each bind, so it always refers to the position this holder
        // currently shows.
        productHolder.itemView.setOnClickListener(
            PerformanceLinkClickListener(this@ProductAdapter, position, 1)
        )
    }

}
