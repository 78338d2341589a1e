/*
 * Hosts a single-column list of collection items inside a parent fragment and shares
 * MyBestViewModel with it. setupViews binds three views and wires a CollectionAdapter with two
 * handler pairs. It then hands each emission of filteredCollections to a CollectionListHandler
 * built with type 2.
 */
package jp.jallanor.features.home.collection

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import app.collection.CollectionAdapter

class MyBestListFragment : BaseFragment() {

    @LayoutRes
    override val layoutId = R.layout.fragment_collection_top
    override fun requiresActivityCallback() = false

    lateinit var list: RecyclerView
    lateinit var filterNone: LinearLayout
    lateinit var noDataLayout: LinearLayout
    lateinit var viewModel: MyBestViewModel

    override fun setupViews(savedInstanceState: Bundle?) {
        // The view model is shared with the parent fragment
        viewModel = ViewModelProvider(requireParentFragment()).get(MyBestViewModel::class.java)

        // requireView needs the view to exist already, so setupViews must run after the view is
        // created.
        filterNone = requireView().findViewById(R.id.filter_none)
        list = requireView().findViewById(R.id.list)
        noDataLayout = requireView().findViewById(R.id.no_data_layout)

        noDataLayout.visibility = View.GONE
        list.visibility = View.GONE
        val lm = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        val adapter = CollectionAdapter(
            requireContext(),
            true,
            CollectionListHandler(this, 0),
            CollectionSelectHandler(this, 0),
            CollectionListHandler(this, 1),
            CollectionSelectHandler(this, 1)
        )
        list.adapter = adapter
        list.layoutManager = lm

        // A new handler is built for each emission; tying the observer to viewLifecycleOwner stops
        // delivery once the view is destroyed.
        viewModel.filteredCollections.observe(viewLifecycleOwner) { CollectionListHandler(this, 2).invoke(it) }
        noDataLayout.visibility = View.GONE
        list.visibility = View.GONE
        filterNone.visibility = View.GONE
    }
}
