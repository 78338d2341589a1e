/*
 * Shows the RecommendItem list held in a MutableLiveData as checkable rows. Each bind reads the
 * live value, fills a row's text and check state from the item, and attaches a
 * RecommendCheckListener that gets the holder, item, position and this adapter. A null value
 * counts as an empty list, so no rows are shown.
 */
package jp.jallanor.features.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

class RecommendInfoAdapter(
    val context: Context,
    val dataList: MutableLiveData<List<RecommendItem>>
) : RecyclerView.Adapter<RecommendInfoAdapter.RecommendInfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendInfoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_info, parent, false)
        return RecommendInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecommendInfoViewHolder, position: Int) {
        // The list is read at bind time and is not copied. getItemCount uses the same orEmpty()
        // read, so a null value gives 0 rows and bind is never called.
        val item = dataList.value.orEmpty()[position]
        // item.position is passed as a string resource id, not a row index. A value that is not a
        // valid id makes getString throw.
        holder.infoText.text = context.getString(item.position)
        // A new listener is made on every bind, so a recycled holder never keeps the previous
        // item's listener.
        val checkListener = RecommendCheckListener(holder, item, position, this)
        holder.itemView.setOnClickListener(checkListener)
        // Both the row's selected state and the checkbox are set from item.selected on every bind,
        // so recycled rows are reset from the model.
        holder.itemView.isSelected = item.selected
        holder.checkBox.isChecked = item.selected
    }

    override fun getItemCount(): Int {
        return dataList.value.orEmpty().size
    }

    inner class RecommendInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val infoText: TextView = view.findViewById(R.id.recommend_info_text)
        val checkBox: CheckBox = view.findViewById(R.id.info_checkbox)
    }
}
