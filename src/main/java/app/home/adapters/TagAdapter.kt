/*
 * Displays each string of a fixed list as one tag in a RecyclerView; ReadingMaterialPagerAdapter
 * uses it for the tags of each page.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class TagAdapter(private val context: Context, private val dataList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_tag, parent, false)
        return TagHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder returns only TagHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder as TagHolder).tagText.text = dataList[position] }

    inner class TagHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagText: TextView = itemView.findViewById(R.id.tag_text)
    }
}
