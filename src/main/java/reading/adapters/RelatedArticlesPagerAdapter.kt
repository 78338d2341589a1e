/*
 * Supplies the pages of the related-materials pager, one card per material, up to 5 or, when
 * expanded, 10. Each page shows a thumbnail, a title and up to two lines of category chips, and
 * clicks on it go through ClickHandler with that page's material. The inflated view itself is the
 * page key: instantiateItem adds it to the container and returns it, and destroyItem removes that
 * same view.
 */
package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import app.ui.clicks.ClickHandler
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.Constants
import jp.jallanor.utils.isNewsNew
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager
import kotlin.math.min

class RelatedArticlesPagerAdapter(
    val activity: FragmentActivity,
    val list: List<ReadingMaterialResponseModel.ReadingMaterial>,
    val onRelatedArticlesClick: (String) -> Unit,
    val expanded: Boolean,
) : PagerAdapter() {
    /**
     * Caps the pages at the list size. For example, 7 materials give 5 pages when not expanded and
     * 7 when expanded, and 12 materials expanded give 10.
     */
    override fun getCount(): Int = min(list.size, if (expanded) { 10 } else { 5 })
    /**
     * The key is the view, so a page matches only the view that instantiateItem returned for it.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
    /**
     * Each page is half the pager's width, so two cards show side by side.
     */
    override fun getPageWidth(position: Int): Float = 0.5f
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.item_reading_related_articles_inner, container, false)

        val thumbnail = view.findViewById<ShapeableImageView>(R.id.thumbnail)
        val title = view.findViewById<TextView>(R.id.title)
        val categories = view.findViewById<RecyclerView>(R.id.category_list)
        val innerCard = view.findViewById<CardView>(R.id.card_inner)

        val material = list[position]

        // Posted so the image is loaded once the thumbnail is attached
        thumbnail.post {
                    // The large image is preferred, and the small one is used only when it is null.
                    Glide.with(thumbnail).load(material.largeUrl ?: material.smallUrl).placeholder(
                        R.drawable.common_movie_placeholder
                    ).into(thumbnail)
                }

        title.text = material.title

        // The handler is given this adapter and the material itself, not the position.
        innerCard.setOnClickListener(ClickHandler(this, 17, material))

        // Chips are hidden when groupCategory is null or empty, even though a "NEW" chip may still
        // be built below.
        categories.visibility =
            if (material.groupCategory?.isNotEmpty() != true) View.GONE else View.VISIBLE

        val categoryLayoutManager = FlexBoxWithMaxLinesLayoutManager(categories.context).also {
            it.setMaxLines(2)
        }
        categories.layoutManager = categoryLayoutManager
        // The chip list starts with "NEW" when isNewsNew accepts the post date. Then, for each
        // group category, it adds the group name of the first StarGroupType whose category is
        // equal to it. A category with no match, or whose name is empty, is skipped.
        val categoryAdapter = mutableListOf<String>().also {
            if (isNewsNew(material.post_date)) {
                it.add("NEW")
            }
            material.groupCategory?.forEach { category ->
                StarGroupType.values().find {
                    it.category == category
                }?.groupName?.let { categoryName ->
                    if (categoryName.isNotEmpty()) {
                        it.add(categoryName)
                    }
                }
            }
        }
        categories.adapter = CategoryAdapter(Constants.convertToAll(categoryAdapter))

        // The page must be added to the container before it is returned, because destroyItem later
        // removes this same view.
        container.addView(view)
        return view
    }
}
