/*
 * Shows a list of revue entries, each row being a title over a nested vertical list of label/value
 * rows that are handed to InfoAdapter. onCreateViewHolder inflates the row, and onBindViewHolder
 * fills it by position. The nested list gets a new layout manager and adapter on every bind, so a
 * recycled row never keeps the previous entry's rows.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.RevueResponseModel

/**
 * The list is read by position in both getItemCount and onBindViewHolder, so the two agree only
 * while it stays unchanged.
 */
class LiveRevueAdapter(
    private val context: Context,
    private val dataList: List<RevueResponseModel.Live.Revue>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView: View =
            LayoutInflater.from(context).inflate(R.layout.item_live_inner_item, parent, false)
        return LiveRevueViewHolder(inflatedView)
    }

    inner class LiveRevueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var revueTitle: TextView = itemView.findViewById(R.id.revue_title)
        internal var innerList: RecyclerView = itemView.findViewById(R.id.inner_live_list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val revueHolder = holder as LiveRevueViewHolder

        revueHolder.revueTitle.text = dataList[position].title
        // A null or empty title is hidden with GONE, so it takes no space and the inner list moves
        // up.
        revueHolder.revueTitle.visibility =
            if (dataList[position].title.isNullOrEmpty()) View.GONE else View.VISIBLE

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        revueHolder.innerList.layoutManager = layoutManager
        // Label/value rows; rows without a value are left out
        val infoList = arrayListOf(
            Pair(context.getString(R.string.performance_publication), dataList[position].date),
            Pair(context.getString(R.string.performance_live_price), dataList[position].price)
        ).filterNot { it.second.isNullOrEmpty() }

        // The filtered pairs are copied into an ArrayList for InfoAdapter. When both date and
        // price are null or empty, the copy is empty and the inner list shows no rows.
        val adapter = InfoAdapter(context, ArrayList(infoList))
        revueHolder.innerList.adapter = adapter

    }
}
