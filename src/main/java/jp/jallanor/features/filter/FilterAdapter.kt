/*
 * Lists each FilterModel as a titled row with a select-all toggle and a nested list of its items.
 * Each bind creates a CheckItemAdapter over that model's items, and its callback writes the new
 * state into the item and refreshes the toggle label. The toggle action and its label follow one
 * rule: if any enabled item is unchecked, the action is select all; otherwise it is deselect all.
 */
package jp.jallanor.features.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class FilterAdapter(
    val list: List<FilterModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_performance_filter, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ItemViewHolder = holder as ItemViewHolder
        val item = list[position]
        viewHolder.titleView.text = item.title

        // 全選択、全解除の文言を切り替える
        updateSelectAllText(viewHolder)

        // ボタンの全選択、全解除の処理
        viewHolder.selectAllView.setOnClickListener {
            // The position is read at click time because the holder may be rebound to another row
            // later.
            val currentPosition = viewHolder.bindingAdapterPosition
            val items = list[currentPosition].items
            // 未選択の有効な項目があれば全選択、なければ全解除
            val selectAll = items.any { it.isEnabled && !it.isChecked }
            // Example: two enabled items (one checked, one unchecked) and one disabled unchecked
            // item give selectAll true. Both enabled items become checked and the disabled one is
            // left as it is.
            items.filter { it.isEnabled }.forEach {
                it.isChecked = selectAll
            }
            updateSelectAllText(viewHolder)
            // Rebinds every nested row so the checkboxes show the new states.
            viewHolder.listView.adapter?.notifyDataSetChanged()
        }

        val layoutManager = LinearLayoutManager(viewHolder.containerView.context, RecyclerView.VERTICAL, false)
        viewHolder.listView.layoutManager = layoutManager
        // A new adapter and layout manager are made on every bind, so a recycled row keeps nothing
        // from its previous model.
        viewHolder.listView.adapter = CheckItemAdapter(list[position].items) { _, checkedItem, checked ->
            checkedItem.isChecked = checked
            updateSelectAllText(viewHolder)
        }
    }

    class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        val titleView: TextView = containerView.findViewById(R.id.title)
        val selectAllView: TextView = containerView.findViewById(R.id.select_all)
        val listView: RecyclerView = containerView.findViewById(R.id.list)
    }

    /**
     * 「全選択」「全解除」の文言を選択状況に応じて切り替える
     *
     * @param viewHolder 特定のTextViewを取得するために使う
     */
    fun updateSelectAllText(viewHolder: ItemViewHolder) {
        val currentPosition = viewHolder.bindingAdapterPosition
        val selectAllParent: TextView = viewHolder.selectAllView
        // 選択結果をもとにボタンのテキストを全選択、全解除にきりかえる
        if (!list[currentPosition].items.any { it.isEnabled && !it.isChecked }) {
            selectAllParent.text = viewHolder.containerView
                .context
                .getString(R.string.common_button_deselect_all)
        } else {
            selectAllParent.text = viewHolder.containerView
                .context
                .getString(R.string.common_button_select_all)
        }
    }
}
