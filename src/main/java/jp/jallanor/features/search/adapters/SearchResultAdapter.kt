/*
 * Two single-row adapters for the search screens. SearchResultAdapter shows a count line: the
 * string resource and the count come from the list that matches its SearchResultType, and the
 * other lists are ignored. The caller must therefore pass the list that belongs to the type.
 * SearchEmptyAdapter shows a title and a description, chosen by EmptyType, for when a search found
 * nothing or no history exists yet.
 */
package jp.jallanor.features.search.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarResponseModel

/** What a search looked for; picks the texts of the result header and of the empty state. */
enum class SearchResultType { REVUE, NEWS, STAR, READING }

/** The one-row header above search results: how many were found. */
class SearchResultAdapter(
    private val context: Context,
    private val type: SearchResultType,
    private val newsList: List<NewsResponseModel.News> = listOf(),
    private val revueList: List<RevuesResponseModel.Revue> = listOf(),
    private val starList: List<StarResponseModel.StarGroup> = listOf(),
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is always one header row, even when the matching list is empty.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_title, parent, false)
        ) {}

    /**
     * The root of the inflated layout must be a TextView, or the cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = when (type) {
            // The size fills the format string: 12 news results give the news string with 12. A
            // list that was not passed defaults to empty, so a wrong pairing shows 0.
            SearchResultType.NEWS -> context.getString(R.string.search_result_news, newsList.size)
            SearchResultType.REVUE -> context.getString(R.string.search_result_revue, revueList.size)
            SearchResultType.STAR -> context.getString(R.string.search_result_star, starList.size)
            // Reading results show no count, so no reading list is taken.
            SearchResultType.READING -> context.getString(R.string.search_result_reading)
        }
    }
}

/** One row saying there is nothing to show: no results (RESULT) or no history yet (RECORDS). */
class SearchEmptyAdapter(
    private val context: Context,
    private val emptyType: EmptyType,
    private val type: SearchResultType,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only this enum picks the texts. The constructor's SearchResultType is not read in this
     * class.
     */
    enum class EmptyType { RESULT, RECORDS }

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_empty, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val title: TextView = holder.itemView.findViewById(R.id.search_result_empty_title)
        val description: TextView = holder.itemView.findViewById(R.id.search_result_empty_description)
        // RESULT picks the no-result title and description. RECORDS picks the no-history ones.
        val isResult = emptyType == EmptyType.RESULT
        title.text = context.getString(if (isResult) R.string.search_result_no_result_title else R.string.search_no_result_title)
        description.text = context.getString(if (isResult) R.string.search_result_no_result_description else R.string.search_no_result_description)
        // The description is made visible on every bind, so it always shows, including in a
        // recycled view.
        description.visibility = View.VISIBLE
    }
}
