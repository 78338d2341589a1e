/*
 * Shows a single row holding a horizontal pager of related reading materials, a "show all" control
 * and an optional divider line. The pager's cards come from RelatedArticlesPagerAdapter, which
 * shows at most 5 items, or 10 when expanded. This row uses the same limits to decide whether more
 * exist and so whether "show all" appears.
 */
package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.views.WrapContentHeightViewPager

class RelatedArticlesAdapter(
    val activity: FragmentActivity,
    val relatedModel: ReadingMaterialResponseModel,
    val showLine: Boolean = true,
    val onArticleClick: (String) -> Unit,
    val onShowAllClick: () -> Unit,
    val expanded: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as RelatedArticlesViewHolder

        // A null material list is treated as empty, so the pager gets zero pages rather than
        // failing.
        val readingMaterial = relatedModel.readingMaterial ?: listOf()
        h.pager.adapter = RelatedArticlesPagerAdapter(activity, readingMaterial, onArticleClick, expanded)
        // Each page takes half the width, so the count times 0.5 is how many screens the pages
        // fill. Scrolling is enabled only when that exceeds one. For example, 3 pages give 1.5 and
        // scroll, while 2 pages give exactly 1.0 and do not.
        h.pager.setScrollable((h.pager.adapter?.count!! * 0.5f) > 1)
        // The offscreen limit matches the pager's cap, so every page stays instantiated. "Show
        // all" is visible only when there are more materials than the cap, for example 7 materials
        // when not expanded, since 7 > 5.
        val remainingCount = if (expanded) {
            h.pager.offscreenPageLimit = 10
            (relatedModel.readingMaterial?.size ?: 0) > 10
        } else {
            h.pager.offscreenPageLimit = 5
            (relatedModel.readingMaterial?.size ?: 0) > 5
        }
        h.showAll.visibility = if (remainingCount) { View.VISIBLE } else { View.GONE }

        h.line.visibility = if (showLine) View.VISIBLE else View.GONE

        h.showAll.setOnClickListener { onShowAllClick() }

    }

    class RelatedArticlesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val showAll: TextView = view.findViewById(R.id.show_all)
        val pager : WrapContentHeightViewPager = view.findViewById(R.id.list)
        val line : View = view.findViewById(R.id.line)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_reading_related_articles, parent, false)
        return RelatedArticlesViewHolder(view)
    }
}
