/*
 * Shows each tag string in its own text row, one row per list entry, in list order.
 */
package app.performance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class TagAdapter(val context: Context, private val tags: List<String>) : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
    override fun getItemCount(): Int = tags.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.tagTextView.apply {
            // The text is set on every bind, so a reused row always shows the tag at its current
            // position.
            text = tags[position]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder = TagViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false))

    inner class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagTextView: TextView = itemView.findViewById(R.id.tag_text)
    }
}
