/*
 * Wraps a news list in one container row. The row holds a vertical list backed by NewsItemAdapter
 * over the whole dataList, plus a "show all" text view. The expanded flag decides only whether
 * that view is visible. Tapping it calls onCategoryClick with no arguments, while taps on items
 * inside the list reach onGroupClick through NewsItemAdapter.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.home.HomeClickHandler
import jp.jallanor.features.home.HomeShowAllHandler
import jp.jallanor.models.NewsResponseModel

class NewsListContainerAdapter(
    val context: Context,
    val expanded: Boolean,
    val dataList: List<NewsResponseModel.News>,
    val onCategoryClick: HomeShowAllHandler,
    val onGroupClick: HomeClickHandler
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NewsListContainerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_home_news_list_container, parent, false)
        )
    }

    /**
     * Inside apply, an unqualified context resolves to the RecyclerView's own context, so the
     * adapter's context has to be passed to NewsItemAdapter with a qualified reference.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsListContainerViewHolder).recyclerView.apply {
            val linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            adapter =
                NewsItemAdapter(
                    this@NewsListContainerAdapter.context,
                    dataList,
                    onGroupClick
                )
        }
        if (expanded) {
            holder.showAllView.visibility = View.VISIBLE
        } else {
            holder.showAllView.visibility = View.GONE
        }
        holder.showAllView.setOnClickListener { view ->
            onCategoryClick.invoke()
        }
    }

    /**
     * The count is fixed at 1, so the container row appears even when dataList is empty.
     */
    override fun getItemCount(): Int = 1

    inner class NewsListContainerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        val showAllView: TextView = view.findViewById(R.id.show_all)
    }
}
