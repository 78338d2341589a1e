/*
 * Wraps the revue list in one outer row that hosts a nested vertical RecyclerView. Every bind of
 * that row sets a fresh LinearLayoutManager and a new ReadingRevueInnerAdapter over the same list
 * and callback, so the inner rows reflect the list's contents at bind time.
 */
package reading.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentCallback
import jp.jallanor.models.ReadingMaterialDetailResponseModel

class ReadingRevueAdapter(
    val context: Context,
    val list: MutableList<ReadingMaterialDetailResponseModel.RevueBlock>,
    val callback: ReadingFragmentCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // There is one outer row only; the count of entries is left to the inner adapter.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as RevueListViewHolder
        item.recyclerView.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // The inner adapter receives this same list object, not a copy.
            it.adapter = ReadingRevueInnerAdapter(context, list, callback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reading_revue, parent, false)
        return RevueListViewHolder(view)
    }

    class RevueListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.list)
    }
}
