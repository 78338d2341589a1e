/*
 * Adapter for a single home-screen row that shows a two-column staggered grid of collections, or
 * an empty layout when the list is empty. Every bind builds a fresh CollectionAdapter from the
 * given list and forwards its item and favorite callbacks to the four handlers passed in. The
 * show-all button is enabled from the constructor flag and calls showAllListener when tapped.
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
import jp.jallanor.R
import jp.jallanor.features.home.HomeActionHandler
import jp.jallanor.features.home.HomeClickHandler
import jp.jallanor.features.home.HomeShowAllHandler
import jp.jallanor.models.CollectionModel

class HomeCollectionAdapter(
    private val context: Context,
    private val collectionList: ArrayList<CollectionModel>,
    private val enabled: Boolean,
    private val showAllListener: HomeShowAllHandler,
    private val itemClickListener: HomeClickHandler,
    private val itemClickHandler: HomeActionHandler,
    private val favoriteClickListener: HomeClickHandler,
    private val favoriteClickHandler: HomeActionHandler
) : RecyclerView.Adapter<HomeCollectionAdapter.HomeCollectionViewHolder>() {

    /**
     * The whole section is one row. Its items live in the nested grid, not in this adapter.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: HomeCollectionViewHolder, position: Int) {
        holder.showAllButton.apply {
            // While it is disabled, Android does not deliver taps, so the listener set below only
            // runs when enabled is true.
            isEnabled = enabled
        }
        // The grid and the empty layout get opposite visibility, so exactly one of them shows.
        holder.collectionList.apply {
            visibility = if (collectionList.isEmpty()) View.GONE else View.VISIBLE
        }
        holder.emptyLayout.apply {
            visibility = if (collectionList.isEmpty()) View.VISIBLE else View.GONE
        }

        holder.showAllButton.setOnClickListener {
            showAllListener.invoke()
        }

        // The nested layout manager and adapter are replaced on every bind. Any scroll or item
        // state in the inner grid is rebuilt from collectionList each time.
        holder.collectionList.apply {
            // Nested inside the home list, so the parent list does the scrolling.
            layoutManager = object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = CollectionAdapter(
                context,
                true,
                { itemClickListener.invoke(it) },
                { itemClickHandler.invoke(it) },
                { favoriteClickListener.invoke(it) },
                { favoriteClickHandler.invoke(it) },
            ).apply {
                setCollections(collectionList)
            }
            // Keeps up to five off-screen item views ready in the nested grid instead of rebinding
            // them.
            setItemViewCacheSize(5)
        }
    }

    /**
     * Inflated without attaching, since RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCollectionViewHolder =
        HomeCollectionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_collection, parent, false)
        )

    class HomeCollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val showAllButton: TextView = itemView.findViewById(R.id.show_all)
        val collectionList: RecyclerView = itemView.findViewById(R.id.list)
        val emptyLayout: LinearLayout = itemView.findViewById(R.id.collection_empty_layout)
    }
}
