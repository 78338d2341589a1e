/*
 * Lists performer groups, each row showing the group's display name above a two-column grid of its
 * performers. Taps on a performer reach onPerformerClick with the cast id, and a null id becomes
 * an empty string.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabCastIdCallback
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.models.StarGroupType

class PerformerGroupAdapter(
    val context: Context,
    val dataList: List<RevueResponseModel.Performer>,
    val onPerformerClick: PerformanceInformationTabCastIdCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_performance_group, parent, false)
        return PerformerGroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PerformerGroupViewHolder
        val groupName = dataList[position].group_name
        // The shown name comes from the StarGroupType whose category equals group_name; an unknown
        // or null name shows empty text.
        val groupNameText = StarGroupType.values().firstOrNull {
            it.category == groupName
        }?.groupName ?: ""
        vh.groupNameText.text = groupNameText
        vh.performerList.apply {
            layoutManager = GridLayoutManager(context, 2)
            // A null performer list binds as an empty grid, and a new PerformerAdapter is created
            // on every bind.
            adapter = PerformerAdapter(context, dataList[position].performer ?: listOf(),
                { castId -> onPerformerClick.invoke(castId ?: "") })
            // Suppressing layout after the adapter is attached stops the grid from running further
            // layouts or scrolls on its own.
            suppressLayout(true)
        }
    }

    inner class PerformerGroupViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val groupNameText: TextView = item.findViewById(R.id.group_name)
        val performerList: RecyclerView = item.findViewById(R.id.performer_list)
    }
}
