package jp.jallanor.features.home.collection

import app.collection.CollectionAdapter
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import jp.jallanor.R
import jp.jallanor.base.BaseFragment

/**
 * Top list of the My Best screen. It draws from the MyBestViewModel owned by the parent fragment.
 */
class MyBestTopFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_my_best_top

    override val requiresActivityCallback: Boolean
        get() = false

    private lateinit var viewModel: MyBestViewModel

    private lateinit var filterNone: LinearLayout
    private lateinit var list: RecyclerView
    private lateinit var noDataLayout: LinearLayout

    override fun setupViews(savedInstanceState: Bundle?) {
        // The view model is shared with the parent fragment
        viewModel = ViewModelProvider(requireParentFragment())[MyBestViewModel::class]

        filterNone = requireView().findViewById(R.id.filter_none)
        list = requireView().findViewById(R.id.list)
        noDataLayout = requireView().findViewById(R.id.no_data_layout)

        observeViewModel(viewModel)

        noDataLayout.isVisible = false
        list.isVisible = false

        // One span makes the staggered grid a single vertical column in which each item keeps its
        // own height.
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        list.layoutManager = layoutManager

        // Each click handler indexes filteredCollections by adapter position, so the adapter's
        // list must match filteredCollections item for item. The image targets set both LiveData
        // values to the same list together.
        val adapter = CollectionAdapter(
            requireContext(),
            onClickedInfo = { position ->
                requireParentFragment().startFragment(InfoDetailTopFragment2.newInstance(
                    viewModel.filteredCollections.value!![position].articleId!!, context = requireContext()))
            },
            onClickedStar = { position, context ->
                context.showPerformanceInformationDialog(viewModel.filteredCollections.value!![position].starId!!)
            },
            onClickedReading = { position ->
                CommonFunction.openReadingMaterial(requireContext(), viewModel.filteredCollections.value!![position].readingId!!)
            },
            onClickedRevue = { position, context ->
                context.showPerformanceInformationDialog(viewModel.filteredCollections.value!![position].revueId!!)
            },
        )
        list.adapter = adapter

        // Each update shows exactly one of the two views: an empty list shows the no-data layout,
        // and anything else shows the list.
        viewModel.collectionsLiveData.observe(viewLifecycleOwner) { collections ->
            noDataLayout.isVisible = collections.isEmpty()
            list.isVisible = collections.isNotEmpty()
            adapter.setCollections(collections)
        }

        noDataLayout.isVisible = false
        list.isVisible = false
        filterNone.isVisible = false
    }
}
