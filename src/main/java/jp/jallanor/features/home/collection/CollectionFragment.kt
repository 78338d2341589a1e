/*
 * Shows the user's collections as a two-column staggered grid with a filter toolbar. setupViews
 * binds the views, puts the toolbar into filter mode and installs a CollectionAdapter wired to
 * handler objects. It hides both the list and the empty layout, leaving the ViewModel's LiveData
 * observers, through CollectionTransitionHandler and CollectionOpenHandler, to update the screen.
 * onResume turns the filter on or off from the current list, reassigns the toolbar callbacks and
 * starts a load. onPause calls DataRepository.onLoadingFinished and disables the toolbar's
 * actions. onResume and onPause both use commonToolbar, which setupViews assigns.
 */
package jp.jallanor.features.home.collection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.navigation.fragment.findNavController
import app.collection.CollectionAdapter
import com.google.android.material.search.ActionDispatcher
import app.callbacks.SwitchFunction0
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.collection_transition.CollectionTransitionHandler
import jp.jallanor.features.main.MainActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.views.CommonToolbar

class CollectionFragment: BaseFragment() {

    private val layoutResId: Int? = R.layout.fragment_collection
    private val showsToolbar: Boolean = true

    /**
     * Scoped to this fragment and built through ViewModelFactory, so the initial flag lasts as
     * long as the fragment's ViewModel.
     */
    val viewModel: CollectionViewModel by viewModels { ViewModelFactory }
    lateinit var commonToolbar: CommonToolbar
    lateinit var filterNoneLayout: LinearLayout
    lateinit var list: RecyclerView
    lateinit var noDataLayout: LinearLayout
    /**
     * Registered in a property initializer because activity-result launchers must be registered
     * before the fragment is created; results go to ActionDispatcher(this, 9).
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActionDispatcher(this, 9)
    )

    override fun onActivityCreated() {
        val mainActivity = requireActivity() as MainActivity
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        filterNoneLayout = requireView().findViewById(R.id.filter_none)
        list = requireView().findViewById(R.id.list)
        noDataLayout = requireView().findViewById(R.id.no_data_layout)

        commonToolbar.onFilterMode(getString(R.string.collection))
        observeViewModel(viewModel)

        // The list and empty layout both start hidden until the observers below receive data.
        noDataLayout.visibility = View.GONE
        list.visibility = View.GONE

        list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        var adapter = CollectionAdapter(
            requireContext(),
            true,
            CollectionNavigator(this, 0),
            CollectionOpenHandler(this, 0),
            CollectionNavigator(this, 1),
            CollectionOpenHandler(this, 1)
        )
        list.adapter = adapter

        noDataLayout.visibility = View.GONE
        list.visibility = View.GONE
        // Filtering stays disabled until onResume finds a non-empty list.
        commonToolbar.setFilterEnable(false)
        val listHandler = CollectionTransitionHandler(this, 1, adapter)
        // Every emitted collection list goes to listHandler, which holds the adapter created
        // above.
        viewModel.collectionListLiveData.observe(viewLifecycleOwner) { listHandler.invoke(it) }
        viewModel.showEmptyLiveData.observe(viewLifecycleOwner) { CollectionOpenHandler(this, 2).invoke(it) }
    }

    override fun onPause() {
        super.onPause()
        DataRepository.onLoadingFinished()
        commonToolbar.disableAllActions()
    }

    /**
     * Puts the fragment in nav_host_fragment and adds the transaction to the back stack, so
     * pressing back returns here.
     */
    fun replaceFragment(fragment: BaseFragment) {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.replace(R.id.nav_host_fragment, fragment)
        transaction.addToBackStack(null)
        transaction.setReorderingAllowed(true)
        transaction.commit()
    }

    override fun onReady() {
        findNavController().navigateUp()
    }

    override val layoutId: Int? = layoutResId
    /**
     * Always true, because showsToolbar is a constant.
     */
    override fun requiresActivityCallback() = showsToolbar

    override fun onResume() {
        super.onResume()

        commonToolbar.onFilterMode(getString(R.string.collection))
        val collectionList = viewModel.collectionListLiveData.value
        // Null or empty gives false; a list of three collections gives true.
        commonToolbar.setFilterEnable(!(collectionList == null || collectionList.isEmpty()))
        // Reassigned on each resume, after onFilterMode has set the toolbar up again.
        commonToolbar.buttonLeftOnClick = { CollectionAction(this, 1).invoke() }
        commonToolbar.buttonFilterOnClick = { SwitchFunction0(this, 5).invoke() }

        // The flag is cleared first, so only the first resume in the ViewModel's lifetime calls
        // getCollectionList. Later resumes call loadCollections.
        if (viewModel.initial) {
            viewModel.initial = false
            viewModel.getCollectionList(requireContext())
        } else {
            viewModel.loadCollections(requireContext())
        }
    }

    override fun onRefresh() {
        // A refresh always calls getCollectionList and ignores the initial flag.
        viewModel.getCollectionList(requireContext())
    }
}
