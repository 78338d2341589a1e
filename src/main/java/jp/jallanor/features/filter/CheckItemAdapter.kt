/*
 * Shows one checkbox row per FilterModelItem and reports each toggle to the listener with the
 * holder, the item and the new state. The change listener is attached once per holder, so it finds
 * the item by the holder's position at the moment of the toggle.
 */
package jp.jallanor.features.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.filter.FilterModel.FilterModelItem

class CheckItemAdapter(
    private val items: ArrayList<FilterModelItem>,
    private val listener: (RecyclerView.ViewHolder, FilterModelItem, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_performance_filter_inner, parent, false)
        return CheckItemViewHolder(view).also { viewHolder ->
            viewHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                val checkedItem = items[viewHolder.bindingAdapterPosition]
                listener.invoke(viewHolder, checkedItem, isChecked)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: CheckItemViewHolder = holder as CheckItemViewHolder
        val item = items[position]
        // Only the last row hides its divider: with three items, only position 2 gets GONE.
        viewHolder.divider.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
        viewHolder.checkBox.text = item.title
        viewHolder.checkBox.isEnabled = item.isEnabled
        // A disabled item always shows unchecked, even if its isChecked is true. Changing the box
        // here can fire the toggle listener.
        viewHolder.checkBox.isChecked = item.isEnabled && item.isChecked
    }

    class CheckItemViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
        val checkBox: CheckBox = containerView.findViewById(R.id.checkbox)
        val divider: View = containerView.findViewById(R.id.divider)
    }
}
