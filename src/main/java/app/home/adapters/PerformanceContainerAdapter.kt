/*
 * Wraps a list of revues in one container row that holds a pager of performance cards and a "show
 * all" link. The bind creates a PerformancePagerAdapter over all the models and sets it on the
 * pager. The link is shown only when there are more than five models, and tapping it calls owner
 * with no arguments.
 */
package app.home.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions.DispatchAction
import jp.jallanor.R
import jp.jallanor.features.home.HomeActionHandler
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.views.WrapContentHeightViewPager

class PerformanceContainerAdapter(
    val models: List<RevuesResponseModel.Revue>,
    val owner: DispatchAction,
    val onShowAllClick: HomeActionHandler) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PerformanceContainerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_performance, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PerformanceContainerViewHolder).pagerView.apply {
            val performancePagerAdapter =
                PerformancePagerAdapter(
                    models,
                    onShowAllClick
                )
            adapter = performancePagerAdapter
            this.offscreenPageLimit = 5
            // Swiping is enabled only when the pager count times 0.5 is greater than 1. A count of
            // 3 gives 1.5, so the pager scrolls; a count of 2 gives exactly 1, so it stays fixed.
            this.setScrollable(performancePagerAdapter.count * 0.5f > 1)
        }
        // With five or fewer models the link is hidden; with six or more it is shown.
        if (models.size <= 5) {
            holder.showAllView.visibility = View.GONE
        } else {
            holder.showAllView.visibility = View.VISIBLE
        }
        // "See all" opens the list of these performances; a card tap opens that revue.
        holder.showAllView.setOnClickListener {
            owner.invoke()
        }
    }

    override fun getItemCount(): Int = 1

    class PerformanceContainerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val showAllView: TextView = view.findViewById(R.id.show_all)
        val pagerView: WrapContentHeightViewPager = view.findViewById(R.id.list)
        val messageView: TextView = view.findViewById(R.id.message)
        val titleView: TextView = view.findViewById(R.id.title)
    }
}
