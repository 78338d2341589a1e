/*
 * Wraps the saved-search list in a single row that holds a nested vertical RecyclerView. Its
 * SearchRecordsAdapter reports clicked positions, which this adapter turns back into the search
 * string for the SearchCategoryHandler.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R
import jp.jallanor.features.search.SearchCategoryHandler

class SearchRecordsBodyAdapter(
        val list: List<String>,
        context: Context,
        val listener: SearchCategoryHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // There is exactly one row: the container for the nested list.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SearchRecordsBodyViewHolder
        // Each bind sets a fresh layout manager and a fresh SearchRecordsAdapter over the same
        // list, so rebinding shows the list's current contents.
        holder.recycler.layoutManager = LinearLayoutManager(holder.recycler.context)
        holder.recycler.adapter =
                SearchRecordsAdapter(
                        list,
                        { position: Int ->
                            listener.invoke(list[position])
                        }
                )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_search_records_body, parent, false)
        return SearchRecordsBodyViewHolder(view)
    }

    class SearchRecordsBodyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recycler: RecyclerView = itemView.findViewById(R.id.search_records_body_recycler)
    }
}
