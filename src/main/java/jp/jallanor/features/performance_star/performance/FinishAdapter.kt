/*
 * Shows the finished-period labels as rows styled together as one grouped box, and passes a tapped
 * row's position to the callback. Each bind sets the title, picks a top, middle or bottom
 * background by position, and toggles the row divider. It also attaches a
 * PerformanceLinkClickListener in mode 0, which casts this adapter back and calls onItemClick with
 * that position.
 */
package jp.jallanor.features.performance_star.performance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class FinishAdapter(
    context: Context,
    private val dataList: ArrayList<String>,
    val onItemClick: PerformanceTopActionCallback,
) : RecyclerView.Adapter<FinishAdapter.FinishViewHolder>() {

    private val context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinishViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_performance_top_finish,
            parent,
            false)
        return FinishViewHolder(root)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: FinishViewHolder, position: Int) {
        holder.titleView.text = dataList[position]
        // Visibility is set in every branch because holders are recycled. A one-item list takes
        // the first branch, so its single row gets the top background and a visible divider; only
        // a last row past index 0 hides the divider.
        val box = if (position == 0) {
            holder.divider.visibility = View.VISIBLE
            ContextCompat.getDrawable(context, R.drawable.performance_top_finish_background_top)
        } else if (position == dataList.size - 1) {
            holder.divider.visibility = View.GONE
            ContextCompat.getDrawable(context, R.drawable.performance_top_finish_background_bottom)
        } else {
            holder.divider.visibility = View.VISIBLE
            ContextCompat.getDrawable(context, R.drawable.performance_top_finish_background_middle)
        }
        holder.finishBox.background = box
        // A new listener is made on each bind so that it carries the position just bound.
        holder.finishBox.setOnClickListener(
            PerformanceLinkClickListener(
                this@FinishAdapter,
                position,
                0
            )
        )
    }

    inner class FinishViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.finish_title)
        val finishBox: ConstraintLayout = itemView.findViewById(R.id.performance_finish_box)
        val divider: View = itemView.findViewById(R.id.item_divider)
    }

}
