/*
 * Binds a list of collection entries to RecyclerView rows, each a revue, star, news or reading
 * entry. Every row uses the same item_collection layout and ReadingViewHolder, so each bind sets
 * the visibility of every shared view to suit the entry's kind. Reading rows are handed to the
 * holder's own bind. setCollections swaps the whole list and redraws all rows. Click callbacks
 * come in through the constructor, and the secondary constructor fills the revue, star and news
 * ones with callback bodies that cast their argument and return Unit.
 */
package app.collection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import app.dispatch.ScheduleRunnable
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.Constants
import jp.jallanor.utils.toStarGroupTypeString
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager

class CollectionAdapter(
    val context: Context,
    val compact: Boolean,
    val onRevueClick: (String) -> Unit,
    val onStarClick: (String) -> Unit,
    val onNewsClick: (NewsResponseModel.News) -> Unit,
    val onReadingClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the reading callback does anything here. The other three are case 0 or 1 bodies from
     * ClickFunction and ResultFunction that do nothing, and compact is fixed to false.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(context: Context, onReadingClick: (String) -> Unit) : this(
        context, false,
        onRevueClick = ClickFunction(0) as (String) -> Unit,
        onStarClick = ResultFunction(0) as (String) -> Unit,
        onNewsClick = ClickFunction(1) as (NewsResponseModel.News) -> Unit,
        onReadingClick = onReadingClick
    )

    /**
     * Starts empty, so the list shows no rows until setCollections is called.
     */
    private var collections: List<CollectionModel> = listOf()
    /**
     * The list is replaced outright and notifyDataSetChanged rebinds every visible row with no
     * diffing, so callers must pass the full new list each time.
     */
    fun setCollections(collections: List<CollectionModel>) {
        this.collections = collections
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return collections.size
    }

    /**
     * The model's runtime type picks the branch. Each branch sets the visibility of all shared
     * views because a recycled holder may still show views left from a row of another kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = collections[position].model
        val isRevue = model is CollectionInnerModel.CollectionRevue
        val isStar = model is CollectionInnerModel.CollectionStar
        val isNews = model is CollectionInnerModel.CollectionNews
        val isReading = model is CollectionInnerModel.CollectionReading
        // The cast holds because onCreateViewHolder has only one view type and always builds a
        // ReadingViewHolder.
        with(holder as ReadingViewHolder) {
            if (isRevue) {
                val revue = model as CollectionInnerModel.CollectionRevue
                val listener = onRevueClick

                collectionLayout.visibility = View.VISIBLE
                searchResultTitle.visibility = View.GONE
                title.visibility = View.VISIBLE
                starName.visibility = View.GONE
                readingTitle.visibility = View.GONE
                contentList.visibility = View.VISIBLE
                readingContentList.visibility = View.GONE
                // With no image URL, the news icon shows instead, and thumbnailRevue turns
                // INVISIBLE rather than GONE, so it still takes up its space in the layout.
                newsIcon.visibility = if (revue.imageUrl.isEmpty()) View.VISIBLE else View.GONE
                thumbnail.visibility = View.GONE
                thumbnailRevue.visibility = if (revue.imageUrl.isEmpty()) View.INVISIBLE else View.VISIBLE
                thumbnailRevue.heightRatio = 1.0526315789473684

                // Categories that map to an empty tag string are dropped. starTypes keeps only
                // displayable tags in groupCategory order, with duplicates kept.
                val starTypes = arrayListOf<String>()
                revue.groupCategory.forEach {
                    if (it.toStarGroupTypeString().isNotEmpty()) {
                        starTypes.add(it.toStarGroupTypeString())
                    }
                }
                // The posted work runs after layout, when the holder may already be bound to
                // another row. It runs only if the model now at bindingAdapterPosition is this
                // same revue object, checked by identity. NO_POSITION (-1) makes getOrNull return
                // null, so the work is skipped.
                thumbnailRevue.post { if (collections.getOrNull(bindingAdapterPosition)?.model === revue) ScheduleRunnable(this, revue, starTypes, context, 1).run() }
                title.text = revue.title
                val performanceSchedules =
                    revue.schedule.map {
                        it.getPerformanceScheduleTextPair(rootView.context)
                    }

                // A new layout manager and adapter are made on every bind. With a fixed count of
                // 2, the schedule list always shows two rows: one schedule leaves the second row
                // blank, and any schedules past the second are not shown.
                contentList.layoutManager = LinearLayoutManager(rootView.context)
                contentList.adapter = CollectionContentAdapter(2, ArrayList(performanceSchedules))

                // Tags are limited to a single flex line; starTypes goes through
                // Constants.convertToAll before display.
                val layoutManager = FlexBoxWithMaxLinesLayoutManager(rootView.context)
                layoutManager.setMaxLines(1)

                tagList.layoutManager = layoutManager
                tagList.adapter = TagAdapter(Constants.convertToAll(starTypes))

                itemView.setOnClickListener(CollectionRevueClickListener(listener, revue, 0))

                // The icon background follows the visibility set above. It is cleared when an
                // image is shown so that a recycled row does not keep it.
                if (newsIcon.visibility == View.VISIBLE) {
                    thumbnailLayout.background = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
                } else {
                    thumbnailLayout.background = null
                }
            } else if (isStar) {
                val star = model as CollectionInnerModel.CollectionStar
                val listener = onStarClick

                collectionLayout.visibility = View.VISIBLE
                searchResultTitle.visibility = View.GONE
                title.visibility = View.GONE
                starName.visibility = View.VISIBLE
                readingTitle.visibility = View.GONE
                contentList.visibility = View.GONE
                readingContentList.visibility = View.GONE
                newsIcon.visibility = if (star.imageUrl.isEmpty()) View.VISIBLE else View.GONE
                thumbnail.visibility = if (star.imageUrl.isEmpty()) View.INVISIBLE else View.VISIBLE
                thumbnailRevue.visibility = View.GONE
                // A non-positive imageAspect, such as 0.0, falls back to the fixed ratio, while a
                // positive one such as 1.5 is used as is.
                thumbnail.heightRatio = if (star.imageAspect <= 0.0) 1.4135802469135803 else star.imageAspect

                val starTypes = arrayListOf<String>()
                star.groupCategory.forEach {
                    if (it.toStarGroupTypeString().isNotEmpty()) {
                        starTypes.add(it.toStarGroupTypeString())
                    }
                }

                // The star's own image goes into thumbnail. Without one, an icon goes into
                // newsIcon: the group icon when exactly one tag was found, otherwise the KENICHI
                // icon. For example, categories whose tags are "" and "X" give one tag, so the
                // second category's group icon is used.
                if (star.imageUrl.isNotEmpty()) {
                    Glide.with(rootView.context).load(star.imageUrl)
                        .placeholder(R.drawable.common_placeholder)
                        .into(thumbnail)
                } else if (starTypes.size == 1) {
                    // The category behind the single tag is the first one that yields a tag. If
                    // nothing matches, the KENICHI icon is used.
                    val groupCategory = star.groupCategory.firstOrNull { it.toStarGroupTypeString().isNotEmpty() }
                    val starGroupType = StarGroupType.values().find { it.category == groupCategory } ?: StarGroupType.KENICHI
                    Glide.with(rootView.context).load(starGroupType.icon)
                        .placeholder(R.drawable.common_placeholder)
                        .into(newsIcon)
                } else {
                    Glide.with(rootView.context).load(StarGroupType.KENICHI.icon)
                        .placeholder(R.drawable.common_placeholder)
                        .into(newsIcon)
                }

                starName.text = star.name

                val layoutManager = FlexBoxWithMaxLinesLayoutManager(rootView.context)
                layoutManager.setMaxLines(1)

                tagList.layoutManager = layoutManager
                tagList.adapter = TagAdapter(Constants.convertToAll(starTypes))

                itemView.setOnClickListener(CollectionStarClickListener(listener, star, 0))

                if (newsIcon.visibility == View.VISIBLE) {
                    thumbnailLayout.background = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
                } else {
                    thumbnailLayout.background = null
                }
            } else if (isNews) {
                val news = model as CollectionInnerModel.CollectionNews
                val listener = onNewsClick

                collectionLayout.visibility = View.VISIBLE
                searchResultTitle.visibility = View.GONE
                title.visibility = View.VISIBLE
                starName.visibility = View.GONE
                readingTitle.visibility = View.GONE
                contentList.visibility = View.GONE
                readingContentList.visibility = View.GONE
                newsIcon.visibility = View.VISIBLE
                thumbnail.visibility = View.INVISIBLE
                thumbnailRevue.visibility = View.GONE
                // News rows never show an image: thumbnail is INVISIBLE, so it still takes space
                // sized by this 62/81 ratio, and the icon always shows.
                thumbnail.heightRatio = 62.0 / 81.0

                // Unlike the star branch, this counts raw categories rather than filtered tags, so
                // a single category picks the icon even if it yields no tag. A category with no
                // matching StarGroupType falls back to KENICHI, and zero or two or more categories
                // always give KENICHI.
                if (news.groupCategory.size == 1) {
                    val groupCategory = news.groupCategory.getOrNull(0)
                    val starGroupType = StarGroupType.values().find { it.category == groupCategory } ?: StarGroupType.KENICHI
                    Glide.with(rootView.context).load(starGroupType.icon)
                        .placeholder(R.drawable.common_placeholder)
                        .into(newsIcon)
                } else {
                    Glide.with(rootView.context).load(StarGroupType.KENICHI.icon)
                        .placeholder(R.drawable.common_placeholder)
                        .into(newsIcon)
                }
                title.text = news.title

                val starTypes = arrayListOf<String>()
                news.groupCategory.forEach {
                    if (it.toStarGroupTypeString().isNotEmpty()) {
                        starTypes.add(it.toStarGroupTypeString())
                    }
                }

                val layoutManager = FlexBoxWithMaxLinesLayoutManager(rootView.context)
                layoutManager.setMaxLines(1)

                tagList.layoutManager = layoutManager
                tagList.adapter = TagAdapter(Constants.convertToAll(starTypes))

                itemView.setOnClickListener(SwitchClickListener(listener, 3, news))

                // newsIcon is always VISIBLE in this branch, so the icon background is always set
                // and no reset branch is needed.
                if (newsIcon.visibility == View.VISIBLE) {
                    thumbnailLayout.background = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
                }
            } else {
                // Reading is the last known kind. Any other model type throws
                // NoWhenBranchMatchedException, as an exhaustive when would.
                if (!isReading) {
                    throw NoWhenBranchMatchedException()
                }
                val reading = model as CollectionInnerModel.CollectionReading
                val listener = onReadingClick

                // Reading rows are bound by the holder itself, with the compact flag from the
                // constructor.
                bind(context, reading, listener, compact)
            }
        }
    }

    /**
     * There is a single view type. The layout is inflated with attachToRoot false because
     * RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_collection, parent, false)
        return ReadingViewHolder(view)
    }
}
