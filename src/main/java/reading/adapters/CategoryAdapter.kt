/*
 * Binds a list of plain strings, one per item_card_category card, with each string set as that
 * card's title. Nothing else in the card is touched on bind. The list is held as given, so a
 * changed list needs a new adapter or a notify call.
 */
package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class CategoryAdapter(private val categories: List<String>) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    override fun getItemCount(): Int = categories.size
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.titleView.text = categories[position]
    }

    //<editor-fold defaultstate="collapsed" desc="Creating">
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): CategoryViewHolder = CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_category, parent, false))

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
    }
    //</editor-fold>
}
