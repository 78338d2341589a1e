/*
 * Shows one row whose pager is filled with either revues or reading materials, chosen by the title
 * type passed in. The two revue title types share one branch using PerformancePagerAdapter, and
 * RELEVANT_REPORTS uses RelatedArticlesPagerAdapter. Both adapters receive onItemClick, so a
 * tapped page reports its String back to whoever built this adapter.
 */
package jp.jallanor.features.performance_star.star.star_detail.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.ui.revue.PerformancePagerAdapter
import reading.adapters.RelatedArticlesPagerAdapter

import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.views.WrapContentHeightViewPager

class PerformanceStarDetailAdapter(
    private val context: Context,
    private val activity: FragmentActivity,
    private val type: PerformanceStarDetailTitleAdapter.TitleType,
    private val revues: List<RevuesResponseModel.Revue>?,
    private val readingMaterials: List<ReadingMaterialResponseModel.ReadingMaterial>?,
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<PerformanceStarDetailAdapter.PagerViewHolder>() {

    inner class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewPager: WrapContentHeightViewPager = itemView.findViewById(R.id.list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_performance_star_detail_list, parent, false)

        return PagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
        when (type) {
            PerformanceStarDetailTitleAdapter.TitleType.ONGOING_AND_FUTURE_WORKS,
            PerformanceStarDetailTitleAdapter.TitleType.WORKS_PERFORMED_SO_FAR -> {
                // If revues is null the pager's adapter becomes null, which clears any adapter
                // left from an earlier bind.
                holder.viewPager.adapter = revues?.let { PerformancePagerAdapter(it, onItemClick) }
                // Swiping is allowed only with more than two items, so 2 revues stay fixed and 3
                // scroll; null counts as not scrollable.
                holder.viewPager.setScrollable(revues != null && revues.size > 2)
                // Keeps up to five pages on each side of the current one attached instead of
                // recreating them while swiping.
                holder.viewPager.offscreenPageLimit = 5
            }
            PerformanceStarDetailTitleAdapter.TitleType.RELEVANT_REPORTS -> {
                // Unlike the revue branch, a null list leaves whatever adapter the pager already
                // had.
                if (readingMaterials != null) {
                    holder.viewPager.adapter = RelatedArticlesPagerAdapter(
                        activity,
                        readingMaterials,
                        onItemClick,
                        false
                    )
                }
                holder.viewPager.setScrollable(readingMaterials != null && readingMaterials.size > 2)
            }
        }
    }

    /**
     * The whole list lives inside one pager, so there is always exactly one row.
     */
    override fun getItemCount(): Int = 1
}
