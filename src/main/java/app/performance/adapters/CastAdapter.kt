/*
 * Binds each cast member to an item_cast row that shows role and name, and lets only active
 * members be tapped. Taps go through CastClickListener, which is built with this adapter and the
 * row position, and updateCasts swaps the whole list and rebinds every row.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.RevueResponseModel
import app.home.adapters.CastClickListener

class CastAdapter(
    val context: Context,
    var casts: ArrayList<RevueResponseModel.Cast.CastMember>,
    val onCastClick: (String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = casts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cast, parent, false)
        return CastViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as CastViewHolder
        val role = casts[position].role
        vh.roleText.text = role
        val name = casts[position].name
        vh.nameText.text = name
        // Only the exact status string "active" enables the row; any other value, null included,
        // disables it.
        val isActive = casts[position].status == "active"
        val arrow = vh.arrowIcon
        val itemView = vh.itemView
        if (isActive) {
            itemView.isEnabled = true
            arrow.visibility = View.VISIBLE
        } else {
            itemView.isEnabled = false
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up across active
            // and inactive rows.
            arrow.visibility = View.INVISIBLE
        }
        // The divider is hidden only on the last row: with three members, positions 0 and 1 show
        // it and position 2 does not.
        vh.divider.visibility = if (position == casts.lastIndex) View.GONE else View.VISIBLE

        // A new listener is set on every bind, so the captured position matches the row's current
        // place.
        itemView.setOnClickListener(CastClickListener(this, position, 1))
    }

    inner class CastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val roleText: TextView = itemView.findViewById(R.id.cast_role)
        val nameText: TextView = itemView.findViewById(R.id.cast_name)
        val arrowIcon: ImageView = itemView.findViewById(R.id.right_arrow)
        val divider: View = itemView.findViewById(R.id.bottom_divider)
    }

    fun updateCasts(newCasts: ArrayList<RevueResponseModel.Cast.CastMember>) {
        // The list may shrink (folded) or grow (unfolded), so every row is rebound.
        casts = newCasts
        notifyDataSetChanged()
    }
}
