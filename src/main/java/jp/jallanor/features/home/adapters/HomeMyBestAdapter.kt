/*
 * Adapter for a single home-screen row that shows collections marked as best, or a fallback set
 * when none are. An empty list shows the collection empty layout and hides the grid. If any item
 * has myBest == 1, up to five of those go into a CollectionAdapter2. Otherwise, up to five items
 * with myBest == 0 go into a CollectionAdapter, along with a "my best" prompt whose visibility
 * follows a stored preference. The "don't show again" button clears that preference and rebinds
 * the row.
 */
package jp.jallanor.features.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.collection.CollectionAdapter
import app.collection.CollectionAdapter2
import jp.jallanor.R
import jp.jallanor.features.home.HomeActionHandler
import jp.jallanor.features.home.HomeClickHandler
import jp.jallanor.features.home.HomeFragmentAction
import jp.jallanor.models.CollectionModel
import jp.jallanor.utils.SharedPreferences

class HomeMyBestAdapter(
    val context: Context,
    private val collectionList: ArrayList<CollectionModel>,
    private val enabled: Boolean,
    private val showAllListener: HomeFragmentAction,
    private val itemClickListener: HomeActionHandler,
    private val itemClickHandler: HomeClickHandler,
    private val favoriteClickListener: HomeActionHandler,
    private val favoriteClickHandler: HomeClickHandler
) : RecyclerView.Adapter<HomeMyBestAdapter.HomeMyBestViewHolder>() {

    /**
     * One row holds the whole section; the collections live in the nested grid.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: HomeMyBestViewHolder, position: Int) {
        holder.showAllButton.apply {
            isEnabled = enabled
            setOnClickListener {
                showAllListener.invoke()
            }
        }
        // The preference is written only while it is still true, so repeated taps do nothing.
        // notifyItemChanged(0) rebinds the single row so the prompt hides right away.
        holder.notShowAgainButton.setOnClickListener {
            if (SharedPreferences(context).isShowMybestView) {
                SharedPreferences(context).isShowMybestView = false
                notifyItemChanged(0)
            }
        }
        // The nested layout manager is only set up when there is data. In the empty branch the
        // grid is just hidden.
        if (collectionList.isNotEmpty()) {
            holder.listView.apply {
                visibility = View.VISIBLE
                // Nested inside the home list, so the parent list does the scrolling.
                layoutManager = object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                    override fun canScrollVertically(): Boolean = false
                }
                setItemViewCacheSize(5)
            }
            // Any single item with myBest == 1 switches the row to best-only mode. For example, 8
            // items with 3 marked best show just those 3.
            if (collectionList.any { collection -> collection.model.myBest == 1 }) {
                holder.myBestEmptyLayout.visibility = View.GONE
                holder.collectionEmptyLayout.visibility = View.GONE
                // Best items use CollectionAdapter2, filled through its items property, while the
                // fallback below uses CollectionAdapter with setCollections.
                holder.listView.adapter = CollectionAdapter2(
                    context,
                    { itemClickListener.invoke(it) },
                    { itemClickHandler.invoke(it) },
                    { favoriteClickListener.invoke(it) },
                    { favoriteClickHandler.invoke(it) },
                ).apply {
                    // take(5) caps the row at five even when more items are marked best.
                    items = collectionList
                        .filter { collection -> collection.model.myBest == 1 }
                        .take(5)
                }
            } else {
                // The prompt to pick best items shows only until the user dismisses it with the
                // button above.
                val myBestVisibility =
                    if (SharedPreferences(context).isShowMybestView) View.VISIBLE else View.GONE
                holder.myBestEmptyLayout.visibility = myBestVisibility
                holder.collectionEmptyLayout.visibility = View.GONE
                holder.listView.adapter = CollectionAdapter(
                    context,
                    true,
                    { itemClickListener.invoke(it) },
                    { itemClickHandler.invoke(it) },
                    { favoriteClickListener.invoke(it) },
                    { favoriteClickHandler.invoke(it) },
                ).apply {
                    // Only items with myBest == 0 appear here. Values other than 0 or 1 fall into
                    // neither list, and of 7 zero items only the first 5 show.
                    setCollections(
                        collectionList
                            .filter { collection -> collection.model.myBest == 0 }
                            .take(5)
                    )
                }
            }
        } else {
            // With no collections, only the collection empty layout stays visible. The best prompt
            // is hidden whatever the preference says.
            holder.listView.apply {
                visibility = View.GONE
            }
            holder.myBestEmptyLayout.visibility = View.GONE
            holder.collectionEmptyLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMyBestViewHolder =
        HomeMyBestViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_my_best, parent, false)
        )

    /**
     * Looks up each view once at creation, so binds reuse these references.
     */
    class HomeMyBestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val showAllButton: TextView = itemView.findViewById(R.id.show_all)
        val listView: RecyclerView = itemView.findViewById(R.id.list)
        val myBestEmptyLayout: LinearLayout = itemView.findViewById(R.id.my_best_empty_layout)
        val collectionEmptyLayout: LinearLayout =
            itemView.findViewById(R.id.collection_empty_layout)
        val notShowAgainButton: TextView = itemView.findViewById(R.id.not_show_again_button)
    }
}
