/*
 * Binds news items into rows that show a title, a post date and a single line of labels. For each
 * row, the bind builds label strings from a "new" check on the post date, the item's info
 * categories and its group categories. It passes them through Constants.convertToAll into a nested
 * InfoNewLabelAdapter, which a flexbox layout manager limits to one line. Row clicks get a
 * SwitchClickListener built from this adapter, mode 2 and the news item.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import jp.jallanor.R
import jp.jallanor.features.home.HomeClickHandler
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

class NewsItemAdapter(
    val content: Context,
    val dataList: List<NewsResponseModel.News>,
    val itemClickAction: HomeClickHandler
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NewsItemViewHolder(
            LayoutInflater.from(content).inflate(R.layout.item_info_news, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val paramsLayout = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Layout params are rebuilt on every bind, so each row gets full width, wrapped height and
        // a 10 dp bottom gap converted to pixels for the current display.
        paramsLayout.setMargins(0, 0, 0, dpToPx(10f, content).toInt())
        (holder as NewsItemAdapter.NewsItemViewHolder).itemLayout.layoutParams = paramsLayout
        val newsModel = dataList[position]
        holder.titleView.text = newsModel.title
        holder.postDateView.text = toDateRemoveZeroString(toYearMonthAndDay(newsModel.postData),
            DateFormat.YEAR_MONTH_DAY_DATE_USE_SPOT)
        holder.itemLayout.setOnClickListener(SwitchClickListener(this, 2, newsModel))

        // Labels go in a fixed order: the "new" label first, then one per info category, then one
        // per matching group category. This list does not remove duplicates itself.
        val labels: ArrayList<String> = arrayListOf()
        if (newsIsNew(newsModel.postData)) {
            labels.add(content.getString(R.string.info_news_list_top_label_new))
        }
        // Unknown categories fall back to the "other" label
        newsModel.infoCategory.forEach { category ->
            labels.add(
                when (category) {
                    LabelCategoryType.IMPORTANT.category -> LabelCategoryType.IMPORTANT.categoryName
                    LabelCategoryType.REVUE.category -> LabelCategoryType.REVUE.categoryName
                    LabelCategoryType.STAR.category -> LabelCategoryType.STAR.categoryName
                    LabelCategoryType.MEDIA.category -> LabelCategoryType.MEDIA.categoryName
                    LabelCategoryType.GOODS.category -> LabelCategoryType.GOODS.categoryName
                    LabelCategoryType.THEATER_STORE.category -> LabelCategoryType.THEATER_STORE.categoryName
                    LabelCategoryType.FRIENDS.category -> LabelCategoryType.FRIENDS.categoryName
                    LabelCategoryType.OTHER.category -> LabelCategoryType.OTHER.categoryName
                    else -> LabelCategoryType.OTHER.categoryName
                }
            )
        }
        // A group category with no matching NewsLabelGroupType adds no label, unlike an unknown
        // info category, which becomes the other label.
        newsModel.groupCategory.forEach { category ->
            NewsLabelGroupType.values().firstOrNull { it.group == category }?.groupName?.let {
                labels.add(
                    it
                )
            }
        }
        val rvTemplate = holder.labelRecyclerView
        // A new layout manager and label adapter are made on each bind, so a recycled row never
        // keeps the previous item's labels.
        val flexLayoutManagerTemplate = FlexBoxWithMaxLinesLayoutManager(rvTemplate.context)
        flexLayoutManagerTemplate.setMaxLines(1)
        rvTemplate.layoutManager = flexLayoutManagerTemplate
        rvTemplate.adapter = InfoNewLabelAdapter(
            content,
            Constants.convertToAll(labels)
        )
        // Suppressing layout freezes the label list once it is set up, so later layout requests
        // and scrolling are not applied to it.
        rvTemplate.suppressLayout(true)
    }

    override fun getItemCount(): Int = dataList.size

    inner class NewsItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemLayout: ConstraintLayout = view.findViewById(R.id.info_news_layout)
        val titleView: TextView = view.findViewById(R.id.info_news_title)
        val postDateView: TextView = view.findViewById(R.id.info_news_post_date)
        val labelRecyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    }
}
