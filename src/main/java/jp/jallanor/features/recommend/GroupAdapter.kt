/*
 * Shows the selectable group cards from a shared LiveData list of GroupItem. Each bind copies the
 * item's selected flag onto the card and its checkbox. A tap flips that flag on the shared object
 * and posts the list again, so observers of the same LiveData see the change. Even positions get
 * an 8dp end margin and odd ones get none, which puts a gap between alternating cards.
 */
package jp.jallanor.features.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import jp.jallanor.R
import jp.jallanor.utils.dpToPx

class GroupAdapter(
    val context: Context,
    dataList: MutableLiveData<List<GroupItem>>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = dataList

    /**
     * While the LiveData holds null the adapter reports zero rows, so onBindViewHolder is not
     * asked for any position.
     */
    override fun getItemCount() = items.value?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_recommend_card,
            parent, false)
        return GroupViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            this as GroupViewHolder
            // The list is read at bind time, so the click handler below captures the GroupItem
            // currently at this position.
            val data = (items.value ?: emptyList())[position]
            // The click flips the shared GroupItem in place and updates the views directly; the
            // same list is posted again so the screen's observer updates "none" and Next.
            itemView.setOnClickListener {
                data.selected = !data.selected
                itemView.isSelected = data.selected
                checkBox.isChecked = data.selected
                items.value = items.value
            }
            // Selection state is set on every bind because holders are recycled, and a reused view
            // would otherwise show the previous item's state.
            itemView.isSelected = data.selected
            checkBox.isChecked = data.selected
            iconView.setImageResource(data.icon)
            nameView.text = data.name
            // Both branches set the margin because recycled views keep their old layout params.
            // For example, position 4 gets 8dp converted to pixels, and position 5 gets 0 even if
            // its view was last used at an even position.
            when (position % 2) {
                0 -> {
                    itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                        this.marginEnd = dpToPx(8f, context).toInt()
                    }
                }
                else -> {
                    itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                        this.marginEnd = 0
                    }
                }
            }
        }
    }

    /**
     * Looks up the three child views once per inflated card so each bind can reuse them.
     */
    inner class GroupViewHolder(itemView: View) : ViewHolder(itemView) {
        val checkBox = itemView.findViewById<CheckBox>(R.id.group_checkbox)
        val iconView = itemView.findViewById<ImageView>(R.id.group_icon)
        val nameView = itemView.findViewById<TextView>(R.id.group_name)
    }
}
