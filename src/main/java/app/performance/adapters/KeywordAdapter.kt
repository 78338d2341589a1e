/*
 * Shows each keyword string as a text row, one row per list entry, and gives every row the same
 * tap callback.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class KeywordAdapter(private val context: Context, private val keywords: List<String>) : RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder>() {
    // Invoked when a keyword is tapped
    private val listener: () -> Unit = {}

    override fun getItemCount(): Int = keywords.size

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        holder.keywordView.apply {
            text = keywords[position]
            // The callback gets neither the position nor the keyword, so all rows act the same.
            // The listener is set again on each bind, which replaces the one left from the row's
            // earlier use.
            setOnClickListener { listener() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder = KeywordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_connection_keyword, parent, false))

    inner class KeywordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val keywordView: TextView = itemView.findViewById(R.id.keyword)
    }
}
