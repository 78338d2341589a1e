/*
 * Shows the shared MyBestViewModel's filtered collections in a single-column list. setupViews
 * finds the three views, hides them, and attaches a CollectionAdapter2 whose four handlers are
 * MyBestDataHandler and MyBestIdHandler instances tagged 0 and 1. It then observes
 * filteredCollections and passes each value to a MyBestDataHandler tagged 2. The list, the no-data
 * layout and the filter-none layout all end setup hidden.
 */
package jp.jallanor.features.home.collection

import app.collection.CollectionAdapter2
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import jp.jallanor.R
import jp.jallanor.base.BaseFragment

class MyBestTopFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_my_best_top

    override fun requiresActivityCallback(): Boolean = false

    lateinit var viewModel: MyBestViewModel

    lateinit var filterNone: LinearLayout
    lateinit var list: RecyclerView
    lateinit var noDataLayout: LinearLayout

    override fun setupViews(savedInstanceState: Bundle?) {
        // The view model is shared with the parent fragment
        viewModel = ViewModelProvider(requireParentFragment())[MyBestViewModel::class.java]

        // Views come from requireView, so setupViews must run after the fragment's view exists.
        filterNone = requireView().findViewById(R.id.filter_none)
        list = requireView().findViewById(R.id.list)
        noDataLayout = requireView().findViewById(R.id.no_data_layout)

        observeViewModel(viewModel)

        noDataLayout.isVisible = false
        list.isVisible = false

        // A span count of 1 gives one vertical column of items.
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        list.layoutManager = layoutManager

        // Taps go to the view model's events, which the parent fragment turns into screens.
        val adapter = CollectionAdapter2(
            requireContext(),
            MyBestDataHandler(this, 0),
            MyBestIdHandler(this, 0),
            MyBestDataHandler(this, 1),
            MyBestIdHandler(this, 1)
        )
        list.adapter = adapter

        // Each update shows the my-best items, the no-data layout or the no-match layout.
        viewModel.filteredCollections.observe(viewLifecycleOwner) { MyBestDataHandler(this, 2).invoke(it) }

        // This repeats the earlier reset and also hides filterNone, after the observer has been
        // registered.
        noDataLayout.isVisible = false
        list.isVisible = false
        filterNone.isVisible = false
    }
}
