/*
 * Shows each entry of items as one item_amendment row; the list is read as it stands, so changes
 * to it show only after the adapter is notified.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class AmendmentAdapter(
    val context: Context,
    val items: ArrayList<CharSequence>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_amendment, parent, false)
        return AmendmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns AmendmentViewHolder, so
        // every holder bound here has that type.
        val vh = holder as AmendmentViewHolder
        val text = items[position]
        vh.text.text = text
    }

    inner class AmendmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.amendment_text)
    }
}
