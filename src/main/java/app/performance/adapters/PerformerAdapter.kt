/*
 * Lays out performer names in alternating left and right cells, each with an arrow that shows only
 * for members who are not retired. Every bind sets the text, enabled state, divider and margins on
 * all branches, so a recycled holder carries nothing over from its previous position. Taps are
 * routed through CastClickListener, which is built with this adapter and the bound position.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.home.adapters.CastClickListener
import jp.jallanor.R
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.utils.dpToPx

class PerformerAdapter (
    private val context: Context,
    val dataList: List<RevueResponseModel.Performer.PerformerMember>,
    val clickListener: (String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class PerformerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var performerName: TextView = itemView.findViewById(R.id.performer_name)
        internal var rightArrow: ImageView = itemView.findViewById(R.id.right_arrow)
        internal var bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView: View = LayoutInflater.from(context).inflate(R.layout.item_performer, parent, false)
        return PerformerViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val performerHolder = holder as PerformerViewHolder
        val performerNameStr = dataList[position].name
        performerHolder.performerName.text = performerNameStr

        // Only the exact string "retired" counts as retired. Any other status, including null,
        // leaves the row enabled with its arrow visible.
        val isRetired = dataList[position].status == "retired"
        if (isRetired) {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout.
            performerHolder.rightArrow.visibility = View.INVISIBLE
            // A disabled itemView does not deliver touch clicks to the listener set below.
            performerHolder.itemView.isEnabled = false
        } else {
            performerHolder.rightArrow.visibility = View.VISIBLE
            performerHolder.itemView.isEnabled = true
        }


        // Two columns: hide the divider on the last row (two items when the count is even, one when odd)
        if (dataList.size % 2 == 0) {
            // For example, with 6 items positions 4 and 5 lose the divider. With 5 items only
            // position 4, the lone last cell, loses it.
            if (position == dataList.size - 1 || position == dataList.size - 2) {
                performerHolder.bottomDivider.visibility = View.GONE
            } else {
                performerHolder.bottomDivider.visibility = View.VISIBLE
            }
        } else {
            if (position == dataList.size - 1) {
                performerHolder.bottomDivider.visibility = View.GONE
            } else {
                performerHolder.bottomDivider.visibility = View.VISIBLE
            }
        }

        val arrowParams = performerHolder.rightArrow.layoutParams as ConstraintLayout.LayoutParams
        val nameParams = performerHolder.performerName.layoutParams as ConstraintLayout.LayoutParams
        // Even positions get a 28dp right margin on the arrow, and odd positions get a 28dp left
        // margin on the name. The other margin is set to 0 in each branch, so a reused holder
        // drops the value from its previous position.
        if (position % 2 == 0) {
            arrowParams.rightMargin = dpToPx(28f, context).toInt()
            nameParams.leftMargin = dpToPx(0f, context).toInt()
        } else {
            arrowParams.rightMargin = dpToPx(0f, context).toInt()
            nameParams.leftMargin = dpToPx(28f, context).toInt()
        }
        // The params are reassigned so the views apply the changed margins.
        performerHolder.rightArrow.layoutParams = arrowParams
        performerHolder.performerName.layoutParams = nameParams

        // A new listener is created on each bind to carry the current position. The click stays
        // tied to that position until the row is bound again.
        performerHolder.itemView.setOnClickListener(CastClickListener(this, position))
    }
}
