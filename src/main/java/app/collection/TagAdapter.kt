/*
 * Shows each string of a list as one tag row inflated from item_collection_tags, with the string
 * set as the row's title.
 */
package app.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class TagAdapter(categoryList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
    }

    /**
     * Held as passed in, and read again for the item count and each bind.
     */
    val categories: List<String> = categoryList

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as TagViewHolder) {
            holder.titleView.text = categories[position]
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the inflated view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val stampView = inflater.inflate(R.layout.item_collection_tags, parent, false)
        return TagViewHolder(stampView)
    }
}
