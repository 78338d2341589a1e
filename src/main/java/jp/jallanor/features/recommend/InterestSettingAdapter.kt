/*
 * Supplies a RecyclerView with a single title row inflated from item_interest_setting2_title.
 * Binding sets no data on it, so the row shows what the layout itself defines.
 */
package jp.jallanor.features.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import jp.jallanor.R

class InterestSettingAdapter(
    val context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The count is fixed at one, so the title appears exactly once.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.item_interest_setting2_title,
            parent, false
        )
        return InterestSettingViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewHolder = holder as InterestSettingViewHolder
    }

    inner class InterestSettingViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
