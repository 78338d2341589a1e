/*
 * Shows a list of label and value pairs as rows in list order, with the first of each pair in the
 * title view and the second in the content view. RevueAdapter builds these lists with empty values
 * already removed and gives each nested list of a revue row its own instance.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class InfoAdapter(val context: Context, private val pairs: ArrayList<Pair<String, String?>>) : RecyclerView.Adapter<InfoAdapter.InfoViewHolder>() {
    override fun getItemCount(): Int = pairs.size

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.titleView.text = pairs[position].first
        holder.contentView.text = pairs[position].second
        // Every row but the last shows its divider: for three pairs, positions 0 and 1 get VISIBLE
        // and position 2 gets GONE. Both branches set the value because row views are reused.
        holder.bottomDivider.visibility = if (position == pairs.lastIndex) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder = InfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_performance_information_revue_common_inner_item, parent, false))

    inner class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val contentView: TextView = itemView.findViewById(R.id.content)
        val bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    }
}
