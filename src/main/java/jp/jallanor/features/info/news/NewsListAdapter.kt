package jp.jallanor.features.info.news

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.LabelCategoryType
import jp.jallanor.models.NewsLabelGroupType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.Constants
import jp.jallanor.utils.DateFormat
import jp.jallanor.utils.dpToPx
import jp.jallanor.utils.newsIsNew
import jp.jallanor.utils.toDateRemoveZeroString
import jp.jallanor.utils.toYearMonthAndDay
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager

/**
 * Binds each news item to a card showing its title, post date and a single row of labels. Tapping
 * the card calls onItemClick.
 */
class NewsListAdapter(
    private val context: Context,
    private val items: List<NewsResponseModel.News>,
    private val onItemClick: (NewsResponseModel.News) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layoutView: ConstraintLayout = itemView.findViewById(R.id.info_news_layout)
        val titleView: TextView = itemView.findViewById(R.id.info_news_title)
        val postDateView: TextView = itemView.findViewById(R.id.info_news_post_date)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns ViewHolder, so this cast holds.
        val viewHolder = holder as ViewHolder

        // Params are rebuilt on every bind because holders are recycled. A holder that was last
        // must get its margin reset.
        val newParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // The last card gets a 31dp bottom margin instead of 10dp, which leaves extra space after
        // the list.
        val bottom = if (position == items.lastIndex) {
            dpToPx(31f, context).toInt()
        }else {
            dpToPx(10f, context).toInt()
        }

        newParams.setMargins(0, 0, 0, bottom)
        viewHolder.layoutView.layoutParams = newParams

        items[position].let { news ->
            viewHolder.titleView.text = news.title
            viewHolder.postDateView.text = toDateRemoveZeroString(toYearMonthAndDay(news.postData), DateFormat.YEAR_MONTH_DAY_DATE_USE_SPOT)
            viewHolder.layoutView.setOnClickListener {
                onItemClick(news)
            }


            // Label order is the "new" label first, then one per info category, then one per known
            // group.
            val labels = mutableListOf<String>()

            if (newsIsNew(news.postData)) {
                labels.add(context.getString(R.string.info_news_list_top_label_new))
            }

            // An unknown info category still yields a label, using OTHER's name.
            news.infoCategory.forEach { value ->
                labels.add(LabelCategoryType.values().firstOrNull {
                    it.category == value
                }?.categoryName ?: LabelCategoryType.OTHER.categoryName)
            }

            // Unknown group values add no label.
            news.groupCategory.forEach { value ->
                NewsLabelGroupType.values().firstOrNull {
                    it.group == value
                }?.groupName?.let {
                    labels.add(it)
                }
            }

            viewHolder.recyclerView.apply {
                val layoutManager = FlexBoxWithMaxLinesLayoutManager(context)
                // Only one line of labels is shown, and labels past it are dropped.
                layoutManager.setMaxLines(1)
                setLayoutManager(layoutManager)

                adapter = NewsLabelAdapter(this@NewsListAdapter.context, Constants.convertToAll(labels))
                // Layout requests and scrolling of the label row are suppressed until this is
                // called with false.
                suppressLayout(true)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_info_news, parent, false)
        return ViewHolder(view)

    }
}
