/*
 * Shows news titles in a list, one row per element of dataList, each row inflated from the same
 * layout. Each bind casts the element to a news item, sets its title, and attaches a click
 * listener built from this adapter, the row position and mode 0.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.home.HomeActionHandler
import jp.jallanor.models.NewsResponseModel

class ImportantNewsAdapter(val context: Context, val dataList: ArrayList<*>, val onTopNewsClick: HomeActionHandler) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_home_important_news, parent, false)
        return ImportantNewsViewHolder(view)
    }

    /**
     * Every element of dataList must be a NewsResponseModel.News; any other type makes the cast
     * throw when that row is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImportantNewsViewHolder).titleView.setText(
            (dataList[position] as NewsResponseModel.News).title)
        holder.layoutView.setOnClickListener(CastClickListener(this, position, 0))
    }

    override fun getItemCount(): Int = dataList.count()

    inner class ImportantNewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.news_text)
        val layoutView: ConstraintLayout = view.findViewById(R.id.news_layout)
    }
}
