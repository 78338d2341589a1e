/*
 * Shows schedule text pairs as RecyclerView rows, where each pair's first and second are
 * CharSequences. A pair with an empty second shows as a bold heading. Otherwise the row reads
 * "first：second" in normal weight, the same parts go into the split left and right views, and a
 * UiActionRunnable is posted on the holder.
 */
package app.collection

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.sort.UiActionRunnable
import jp.jallanor.R

class CollectionContentAdapter(private val itemCount: Int, val items: ArrayList<Pair<*, *>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class PairViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.content)
        val performanceLeft: TextView = view.findViewById(R.id.performance_schedule_1_left)
        val performanceRight: TextView = view.findViewById(R.id.performance_schedule_1_right)
        val splitSchedule: ConstraintLayout = view.findViewById(R.id.split_schedule_1)
    }

    // -1 shows every item; any other value fixes the number of rows
    override fun getItemCount(): Int {
        return if (itemCount == -1) items.size else itemCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PairViewHolder
        if (items.size > position) {
            // The casts throw ClassCastException if either half is not a CharSequence. For
            // example, ("Tokyo", "") gives a bold "Tokyo", while ("Tokyo", "19:00") gives
            // "Tokyo：19:00".
            if ((items[position].second as CharSequence).isEmpty()) {
                holder.title.text = items[position].first as CharSequence
                holder.title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                holder.title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                holder.title.text = "${items[position].first}：${items[position].second}"
                holder.title.visibility = View.VISIBLE
                holder.splitSchedule.visibility = View.GONE
                holder.title.post(UiActionRunnable(holder, 16))
                holder.performanceLeft.text = items[position].first as CharSequence
                holder.performanceRight.text = "：${items[position].second}"
            }
        } else {
            // Rows past the end of items exist only when a fixed count is larger than the list.
            // They get empty text, while their typeface and visibility stay as the recycled view
            // left them.
            holder.title.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflator = LayoutInflater.from(parent.context)
        val pairViewHolder = inflator.inflate(R.layout.item_collection_content, parent, false)
        return PairViewHolder(pairViewHolder)
    }
}
