/*
 * Binds a list of collection entries into rows that all use one layout, each row held by a
 * CollectionViewHolder. onBindViewHolder branches on the subtype of each entry's model: revue,
 * star, news or reading. Each branch chooses which of the two thumbnail views or the icon is
 * shown, and loads either the entry's image URL or a group icon through Glide. It then sets the
 * container background to match the icon's visibility and wires a click listener that carries the
 * model. Each click listener receives the constructor callback for its model type.
 */
package app.collection

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.CollectionInnerModel.CollectionNews
import jp.jallanor.models.CollectionInnerModel.CollectionReading
import jp.jallanor.models.CollectionInnerModel.CollectionRevue
import jp.jallanor.models.CollectionInnerModel.CollectionStar
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.NewsResponseModel.News
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.toStarGroupTypeString
import kotlin.collections.getOrNull

class CollectionAdapter2(
    private val context: Context,
    private val onRevueClick: (String) -> Unit,
    private val onStarClick: (String) -> Unit,
    private val onNewsClick: (News) -> Unit,
    private val onReadingClick: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every count and bind. Assigning a new list calls no notify method here, so whoever
     * assigns it must notify the adapter.
     */
    var items: List<CollectionModel> = listOf()

    /**
     * Fixed to true. In the reading branch it controls both whether the icon is visible and
     * whether the icon fallback is used.
     */
    private val useReadingIcon = true

    override fun getItemCount() = items.size

    /**
     * viewType is ignored, so every row gets the same layout and holder type, which is what lets
     * onBindViewHolder cast without checking.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_best, parent, false)
        return CollectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CollectionViewHolder).apply {
            val collectionModel = items[position]
            // The is-check smart-casts model, so inside with the receiver is the revue, and
            // imageUrl, groupCategory and this refer to it. A model of none of the four types
            // binds nothing, and the row keeps whatever it showed before.
            if (collectionModel.model is CollectionRevue) {
                with(collectionModel.model) {
                    // isVisible false means GONE and isInvisible true means INVISIBLE. With no
                    // URL, the icon shows and thumbnailRevue keeps its space but draws nothing.
                    newsIcon.isVisible = imageUrl.isEmpty()
                    thumbnail.isVisible = false
                    thumbnailRevue.isInvisible = imageUrl.isEmpty()
                    thumbnailRevue.heightRatio = 1.0526315789473684
                    // Keeps only categories whose label is non-empty. For example, two categories
                    // where one maps to "" give a one-element list, so the icon branch below uses
                    // the other one.
                    val groupCategoryList = groupCategory.filter { category ->
                        category.toStarGroupTypeString().isNotEmpty()
                    }.map { category -> category.toStarGroupTypeString() }
                    // The loads are deferred to a later main-thread message, after the visibility
                    // and ratio above are set.
                    thumbnailRevue.post {
                        // By then the holder may have been recycled for another item. The identity
                        // check against the bound model drops the load when bindingAdapterPosition
                        // now points at a different entry or is out of range, since getOrNull
                        // gives null.
                        if (items.getOrNull(bindingAdapterPosition) !== collectionModel) return@post
                        if (imageUrl.isNotEmpty()) {
                            Glide.with(itemView)
                                .load(imageUrl)
                                .placeholder(R.drawable.common_placeholder).into(thumbnailRevue)
                        } else if (groupCategoryList.size == 1) {
                            // This is posted once more, so the same check is repeated inside
                            // before loading into newsIcon.
                            thumbnailRevue.post {
                                if (items.getOrNull(bindingAdapterPosition) !== collectionModel) return@post
                                // The filtered list has one entry; the icon comes from the category
                                // behind it. KENICHI is used when no type matches.
                                val category = groupCategory.firstOrNull { it.toStarGroupTypeString().isNotEmpty() }
                                val starGroupType =
                                    StarGroupType.entries.find { it.category == category }
                                Glide.with(itemView)
                                    .load((starGroupType ?: StarGroupType.KENICHI).icon)
                                    .placeholder(R.drawable.common_placeholder).into(newsIcon)
                            }
                        } else {
                            thumbnailRevue.post {
                                if (items.getOrNull(bindingAdapterPosition) !== collectionModel) return@post
                                Glide.with(itemView)
                                    .load(StarGroupType.KENICHI.icon)
                                    .placeholder(R.drawable.common_placeholder).into(newsIcon)
                            }
                        }
                    }
                    // The listener gets the revue callback and the revue itself as this.
                    itemView.setOnClickListener(CollectionRevueClickListener(onRevueClick, this, 0))
                }
                // The background follows the icon's visibility and is set to null when the icon is
                // hidden, so a recycled row does not keep the color from an earlier binding.
                if(newsIcon.isVisible) {
                    // getDrawable on a color resource returns that color as a drawable fill.
                    val drawable = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
                    thumbnailLayout.background = drawable
                } else {
                    thumbnailLayout.background = null
                }
            } else if (collectionModel.model is CollectionStar) {
                with(collectionModel.model) {
                    newsIcon.isVisible = imageUrl.isEmpty()
                    thumbnail.isInvisible = imageUrl.isEmpty()
                    thumbnailRevue.isVisible = false
                    // An imageAspect of zero or below falls back to a fixed ratio. For example,
                    // 0.0 gives 1.4135802469135803, while 1.5 is used as is.
                    thumbnail.heightRatio = if(imageAspect <= 0.0) 1.4135802469135803 else imageAspect
                    val groupCategoryList = groupCategory.filter { category ->
                        category.toStarGroupTypeString().isNotEmpty()
                    }.map { category -> category.toStarGroupTypeString() }
                    // Unlike the revue branch, these loads run at once, with no post and no
                    // position check.
                    if(imageUrl.isNotEmpty()){
                        Glide.with(rootView).load(imageUrl).placeholder(R.drawable.common_placeholder).into(thumbnail)
                    }else if(groupCategoryList.size == 1){
                        val category = groupCategory.firstOrNull { it.toStarGroupTypeString().isNotEmpty() }
                        val starGroupType = StarGroupType.entries.find { it.category == category }
                        val resId = (starGroupType ?: StarGroupType.KENICHI).icon
                        Glide.with(rootView).load(resId).placeholder(R.drawable.common_placeholder).into(newsIcon)
                    }else{
                        val resId = StarGroupType.KENICHI.icon
                        Glide.with(rootView).load(resId).placeholder(R.drawable.common_placeholder).into(newsIcon)
                    }
                    itemView.setOnClickListener(CollectionStarClickListener(onStarClick, this, 0))
                }
                if(newsIcon.isVisible) {
                    val drawable = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
                    thumbnailLayout.background = drawable
                } else {
                    thumbnailLayout.background = null
                }
            } else if (collectionModel.model is CollectionNews) {
                with(collectionModel.model) {
                    // News entries always show the icon and never a loaded image, and they use a
                    // fixed ratio.
                    newsIcon.isVisible = true
                    thumbnail.isInvisible = true
                    thumbnailRevue.isVisible = false
                    thumbnail.heightRatio = 0.7654320987654321
                    // This counts the raw categories, not the labeled ones. For example, a single
                    // category with no matching StarGroupType still falls back to KENICHI through
                    // ?:.
                    if(groupCategory.count() == 1){
                        val category = groupCategory.getOrNull(0)
                        val starGroupType = StarGroupType.entries.find { it.category == category }
                        val resId = (starGroupType ?: StarGroupType.KENICHI).icon
                        Glide.with(rootView).load(resId).placeholder(R.drawable.common_placeholder).into(newsIcon)
                    }else{
                        Glide.with(rootView).load(StarGroupType.KENICHI.icon).placeholder(R.drawable.common_placeholder).into(newsIcon)
                    }
                    // SwitchClickListener receives the news callback, the fixed value 3 and the
                    // news item.
                    itemView.setOnClickListener(SwitchClickListener(onNewsClick, 3, this))
                }
                // newsIcon was just made visible, so this always sets the color.
                if(newsIcon.isVisible) {
                    val drawable = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
                    thumbnailLayout.background = drawable
                }
            } else if (collectionModel.model is CollectionReading) {
                with(collectionModel.model) {
                    // The icon shows only when there is no image URL and useReadingIcon is set.
                    newsIcon.isVisible = imageUrl.isEmpty() && useReadingIcon
                    thumbnail.isInvisible = imageUrl.isEmpty()
                    thumbnailRevue.isVisible = false
                    thumbnail.heightRatio = if(imageAspect <= 0.0) 0.7654320987654321 else imageAspect
                    val groupCategoryList = groupCategory.filter { category ->
                        category.toStarGroupTypeString().isNotEmpty()
                    }.map { category -> category.toStarGroupTypeString() }
                    // With useReadingIcon set, an image URL loads into thumbnail. Without a URL,
                    // the group icon goes to newsIcon by the same one-label rule.
                    if(useReadingIcon){
                        if(imageUrl.isNotEmpty()) {
                            Glide.with(rootView).load(imageUrl).placeholder(R.drawable.common_placeholder).into(thumbnail)
                        }else if (groupCategoryList.size == 1) {
                            val category = groupCategory.firstOrNull { it.toStarGroupTypeString().isNotEmpty() }
                            val starGroupType = StarGroupType.entries.find { it.category == category }
                            val resId = (starGroupType ?: StarGroupType.KENICHI).icon
                            Glide.with(rootView).load(resId).placeholder(R.drawable.common_placeholder).into(newsIcon)
                        }else{
                            val resId = StarGroupType.KENICHI.icon
                            Glide.with(rootView).load(resId).placeholder(R.drawable.common_placeholder).into(newsIcon)
                        }
                    }else{
                        Glide.with(rootView).load(imageUrl).placeholder(R.drawable.common_placeholder).into(thumbnail)
                    }
                    // The listener gets the reading callback and the reading entry.
                    itemView.setOnClickListener(CollectionReadingClickListener(onReadingClick, this, 0))
                }
                if(newsIcon.isVisible) {
                    val drawable = ContextCompat.getDrawable(context, R.color.collection_news_icon_bg_color)
                    thumbnailLayout.background = drawable
                } else {
                    thumbnailLayout.background = null
                }
            }
        }

    }
}
