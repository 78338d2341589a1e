/*
 * Shows reading search results in one list: a header row with the result count, then one row per
 * CollectionModel, all inflated from item_collection into ReadingViewHolder. The header hides the
 * collection layout and shows the formatted count, while reading rows bind their model and pass
 * clicks to the SearchCategoryHandler. In a staggered grid the header spans every column.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.collection.ReadingViewHolder

import jp.jallanor.R
import jp.jallanor.features.search.SearchCategoryHandler
import jp.jallanor.features.terms.TermsDispatcher
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel

class CollectionAdapter(
        private val list: List<CollectionModel>,
        private val context: Context,
        private val listener: SearchCategoryHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {

        // One extra slot is added for the header, so a list of 5 models gives 6 items and an empty
        // list still shows the header with a count of 0.
        return list.size + 1
    }
    /**
     * View type 0 marks the header and 1 marks a result row. onViewAttachedToWindow reads this
     * type to choose the span, and the distinct types keep header and row holders in separate
     * recycling pools.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val readingHolder = holder as ReadingViewHolder
        if (position == 0) {
            readingHolder.collectionLayout.visibility = View.GONE
            readingHolder.searchResultTitle.apply {
                visibility = View.VISIBLE
                TermsDispatcher.setFormattedText(
                    arrayOf<Any?>(list.size.toString()),
                    1,
                    this@CollectionAdapter.context.getString(R.string.search_result_reading),
                    this,
                )
            }
        } else {

            // Rows are offset by one for the header, so position 3 binds list[2].
            when (val model = list[position - 1].model) {
                is CollectionInnerModel.CollectionReading -> {

                    val holder = holder as ReadingViewHolder
                    holder.bind(context, model, { listener.invoke(it) }, false)
                }
                else -> {

                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_collection, parent, false)

        return ReadingViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val holder = holder as ReadingViewHolder
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            if (holder.itemViewType == 0) {
                lp.isFullSpan = true
                holder.itemView.layoutParams = lp
            } else {
                lp.isFullSpan = false
                holder.itemView.layoutParams = lp
            }
        }
    }
}
