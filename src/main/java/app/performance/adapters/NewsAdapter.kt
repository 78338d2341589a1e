/*
 * Lists news entries, each showing its title, a formatted post date and a line of tag chips, with
 * a divider under every entry but the last. Click handling is attached once per holder in
 * onCreateViewHolder. All other row content is rebuilt on each bind, including a new flex layout
 * manager and a new TagAdapter for the tags.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.clicks.ClickHandler
import jp.jallanor.R
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationEventHandler
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.Constants
import jp.jallanor.utils.DateFormat
import jp.jallanor.utils.isNewsNew
import jp.jallanor.utils.toDateRemoveZeroString
import jp.jallanor.utils.toYearMonthAndDay
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager

class NewsAdapter(
    private val context: Context,
    val news: ArrayList<NewsResponseModel.News>,
    val onItemClick: PerformanceInformationEventHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return news.size
    }

    inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var newsTitle: TextView = itemView.findViewById(R.id.news_title)
        internal var newsTime: TextView = itemView.findViewById(R.id.news_time)
        internal var tagsList: RecyclerView = itemView.findViewById(R.id.tags_list)
        internal var bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
        internal var rootView: LinearLayout = itemView.findViewById(R.id.root_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView: View =
            LayoutInflater.from(context).inflate(R.layout.item_news, parent, false)
        val newsHolder = NewsViewHolder(inflatedView)
        // The listener is set at creation rather than in onBindViewHolder, so each holder gets
        // exactly one listener however often it is rebound. It receives the holder itself and the
        // code 12, not a position fixed at this point.
        newsHolder.rootView.setOnClickListener(ClickHandler(this, 12, newsHolder))
        return newsHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val newHolder = holder as NewsViewHolder
        newHolder.newsTitle.text = news[position].title
        // postData is first passed through toYearMonthAndDay, and that result is formatted by
        // toDateRemoveZeroString with the YEAR_MONTH_DAY_DATE_USE_SPOT pattern.
        newHolder.newsTime.text =
            toDateRemoveZeroString(toYearMonthAndDay(news[position].postData), DateFormat.YEAR_MONTH_DAY_DATE_USE_SPOT)
        val flexboxLayoutManager = FlexBoxWithMaxLinesLayoutManager(context, 0)
        flexboxLayoutManager.justifyContent = 0
        // setMaxLines(1) caps the tags at one line.
        flexboxLayoutManager.setMaxLines(1)
        newHolder.tagsList.layoutManager = flexboxLayoutManager
        // Nested scrolling is off, so the tag list does not scroll on its own inside the news
        // list.
        newHolder.tagsList.isNestedScrollingEnabled = false
        val arrayTag = arrayListOf<String>()
        // The "new" label, added when isNewsNew holds for the post date, comes first, followed by
        // the info categories and then the group categories.
        if (isNewsNew(news[position].postData)) {
            arrayTag.add(context.getString(R.string.info_news_list_top_label_new))
        }
        arrayTag.addAll(news[position].getStringInfoCategory() + news[position].getStringGroupCategory())
        val tagAdapter = TagAdapter(context, Constants.convertToAll(arrayTag))
        newHolder.tagsList.adapter = tagAdapter
        // This is called after the adapter is set. It keeps the tag list's layout and scroll calls
        // suppressed until a later call lifts the suppression.
        newHolder.tagsList.suppressLayout(true)
        newHolder.bottomDivider.visibility =
            if (position == news.lastIndex) View.GONE else View.VISIBLE
    }
}
