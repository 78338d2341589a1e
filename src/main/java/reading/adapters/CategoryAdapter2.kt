/*
 * Shows each string of a list as one row, putting the string at that row's position into the title
 * of an inflated header-category item. onCreateViewHolder builds a CategoryViewHolder, and
 * onBindViewHolder casts back to that type, so the two must always create and expect the same
 * holder class.
 */
package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class CategoryAdapter2(
    val categoryList: List<String>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Exactly one row for each string, so an empty list shows nothing.
     */
    override fun getItemCount(): Int = categoryList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as CategoryViewHolder
        h.title.text = categoryList[position]
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_reading_header_category, parent, false)
        return CategoryViewHolder(view)
    }
}
