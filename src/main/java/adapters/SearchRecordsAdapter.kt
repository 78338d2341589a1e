/*
 * Lists saved search strings as plain rows, each showing its text, a divider below all but the
 * last row, and a click handler that reports the row's position to the listener.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R

class SearchRecordsAdapter(
        private val list: List<String>,
        private val listener: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class SearchRecordsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById(R.id.search_records_title)
        val layout: ConstraintLayout = itemView.findViewById(R.id.search_layout)
        val divider: View = itemView.findViewById(R.id.search_records_divider)
    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SearchRecordsViewHolder
        holder.title.text = list[position]
        // Only the last row hides its divider: with 3 records, positions 0 and 1 show it and
        // position 2 does not.
        holder.divider.visibility =
                if (position == list.size - 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        // The listener gets the position captured at bind time, not the string, and
        // SearchRecordsBodyAdapter maps it back to the text.
        holder.layout.setOnClickListener { listener(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_search_records, parent, false)

        return SearchRecordsViewHolder(view)
    }
}
