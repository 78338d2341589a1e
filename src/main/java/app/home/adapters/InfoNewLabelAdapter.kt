/*
 * Shows each string of a fixed list as one text label in a RecyclerView: one row layout is
 * inflated per holder, and binding writes the string at the bound position into that row's label
 * view.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class InfoNewLabelAdapter(private val content: Context, private val dataList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(content).inflate(R.layout.item_info_new_label, parent, false)
        return LabelHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder returns only LabelHolder instances; the list is
     * only read here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder as LabelHolder).labelText.text = dataList[position] }

    inner class LabelHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelText: TextView = itemView.findViewById(R.id.label)
    }
}
