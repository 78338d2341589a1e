/*
 * Binds a list of label strings to a RecyclerView, one text row per string. onCreateViewHolder
 * inflates each row and wraps it in a LabelViewHolder, and onBindViewHolder copies the string at
 * the bound position into that row's label.
 */
package jp.jallanor.features.info.news

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R

class NewsLabelAdapter(
    private val content: Context,
    private val dataList: List<String>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.label)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The cast cannot fail: onCreateViewHolder ignores viewType and always returns a
     * LabelViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LabelViewHolder).label.text = dataList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(content).inflate(R.layout.item_info_new_label, parent, false)
        return LabelViewHolder(view)
    }
}
