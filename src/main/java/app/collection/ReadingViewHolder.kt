/*
 * Binds a reading entry into a row layout that also holds views used for other kinds of entry.
 * bind hides those views, shows the reading title and content list, and fills a tag list. The
 * thumbnail shows the entry's image; when there is none, newsIcon shows a group icon chosen from
 * the entry's labeled categories. The tags are the labeled categories, led by "NEW" for recent
 * posts. bind can run repeatedly on a recycled holder, so on each call it sets every view it uses,
 * including the container background.
 */
package app.collection

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.CollectionInnerModel.CollectionReading
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.Constants
import jp.jallanor.utils.newsIsNew
import jp.jallanor.utils.toStarGroupTypeString
import jp.jallanor.views.DynamicHeightImageView
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager
import kotlin.collections.getOrNull

class ReadingViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val thumbnail = itemView.findViewById<DynamicHeightImageView>(R.id.thumbnail)!!
    val thumbnailRevue = itemView.findViewById<DynamicHeightImageView>(R.id.thumbnail_revue)!!
    val newsIcon = itemView.findViewById<ImageView>(R.id.news_icon)!!
    val title = itemView.findViewById<TextView>(R.id.title)!!
    val readingTitle = itemView.findViewById<TextView>(R.id.reading_title)!!
    val starName = itemView.findViewById<TextView>(R.id.star_name)!!
    val contentList = itemView.findViewById<RecyclerView>(R.id.content_list)!!
    val readingContentList = itemView.findViewById<RecyclerView>(R.id.reading_content_list)!!
    val tagList = itemView.findViewById<RecyclerView>(R.id.tag_list)!!
    val thumbnailLayout = rootView.findViewById<FrameLayout>(R.id.thumbnail_layout)!!
    /**
     * Captured at construction, before any bind changes it, so bind can restore the layout's own
     * background when the icon is hidden.
     */
    private val defaultThumbnailBackground = thumbnailLayout.background
    val collectionLayout = rootView.findViewById<CardView>(R.id.collection_layout)!!
    val searchResultTitle = itemView.findViewById<TextView>(R.id.search_result_title)!!

    fun bind(context: Context, data: CollectionReading, onReadingClick: (String) -> Unit, useReadingIcon: Boolean){
        // Every visibility is set explicitly because the holder may last have shown a different
        // state of the layout.
        collectionLayout.isVisible = true
        searchResultTitle.isVisible = false
        title.isVisible = false
        starName.isVisible = false
        readingTitle.isVisible = true
        contentList.isVisible = false
        readingContentList.isVisible = true
        newsIcon.isVisible = data.imageUrl.isEmpty() && useReadingIcon
        thumbnail.isInvisible = data.imageUrl.isEmpty()
        thumbnailRevue.isVisible = false
        // fall back to a fixed ratio when the item has no usable aspect
        thumbnail.heightRatio = if(data.imageAspect <= 0.0) 0.7654320987654321 else data.imageAspect
        // A new layout manager and adapter are set on each bind. Each revueName becomes a pair
        // with an empty second value.
        readingContentList.apply {
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = CollectionContentAdapter(
                -1,
                ArrayList(data.revueName.map { Pair(
                    it,
                    ""
                ) })
            )
        }

        // Mutable because "NEW" may be prepended below. For example, categories that map to "A"
        // and "" give ["A"].
        val groupCategoryList = data.groupCategory.filter { category ->
            category.toStarGroupTypeString().isNotEmpty()
        }.map{ category -> category.toStarGroupTypeString() }.toMutableList()


        if(useReadingIcon){
            if(data.imageUrl.isNotEmpty()) {
                Glide.with(rootView.context)
                    .load(data.imageUrl)
                    .placeholder(R.drawable.common_placeholder).into(thumbnail)
            }else if (groupCategoryList.size == 1) {
                // The filtered list has one entry, so the raw list is not empty here. The icon
                // comes from its first labeled category, and KENICHI is used when no StarGroupType
                // matches.
                val category = data.groupCategory.firstOrNull { it.toStarGroupTypeString().isNotEmpty() }
                // If no StarGroupType's category equals the chosen category, KENICHI's icon is
                // used.
                val starGroupType = StarGroupType.values().find { it.category == category }
                Glide.with(rootView.context)
                    .load((starGroupType ?: StarGroupType.KENICHI).icon)
                    .placeholder(R.drawable.common_placeholder).into(newsIcon)
            }else{
                Glide.with(rootView.context)
                    .load(StarGroupType.KENICHI.icon)
                    .placeholder(R.drawable.common_placeholder).into(newsIcon)
            }
        }else{
            // Without useReadingIcon the image always goes to thumbnail, and newsIcon stays hidden
            // because its visibility needs the flag.
            Glide.with(rootView.context).load(data.imageUrl).placeholder(R.drawable.common_placeholder).into(thumbnail)
        }
        readingTitle.text = data.title
        // "NEW" is added after the icon choice, so it never changes the one-label test. For
        // example, one labeled category "A" on a new post still picks its group icon, and the tags
        // become ["NEW", "A"] before convertToAll.
        if(newsIsNew(data.postDate)) {
            groupCategoryList.add(0, "NEW")
        }
        val flexBoxLayoutManager = FlexBoxWithMaxLinesLayoutManager(rootView.context)
        tagList.apply {
            layoutManager = flexBoxLayoutManager
            adapter = TagAdapter(Constants.convertToAll(groupCategoryList))
        }
        // The listener gets the reading callback and this entry.
        itemView.setOnClickListener( CollectionReadingClickListener(onReadingClick, data, 0))
        // When the icon is hidden, this restores the background captured at construction.
        if(newsIcon.isVisible) {
            val drawable = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
            thumbnailLayout.background = drawable
        } else {
            thumbnailLayout.background = defaultThumbnailBackground
        }
    }

    companion object{
        const val TYPE_DEFAULT = 0
    }
}
