/*
 * Supplies one header row for the saved-search list whose delete text, when tapped, calls the
 * SwitchFunction0 listener with no arguments.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.callbacks.SwitchFunction0

import jp.jallanor.R

class SearchRecordsTitleAdapter(private val listener: SwitchFunction0) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {

        return 1
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SearchRecordsTitleViewHolder
        // The click carries no position or text, so the listener decides what a tap on delete
        // removes, and the handler is set again on each bind.
        holder.delete.setOnClickListener { listener.invoke() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_search_records_title, parent, false)

        return SearchRecordsTitleViewHolder(view)
    }
    class SearchRecordsTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val delete: TextView = itemView.findViewById(R.id.search_records_delete)
    }
}
