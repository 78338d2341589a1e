/*
 * Shows a two-page collection screen under a toolbar whose filter button opens FilterActivity. The
 * filters that come back are stored in the view model and applied at once. setupViews finds the
 * views, routes each view-model event stream to a handler and links the tabs to the pager. It also
 * reports a screen event whenever a page is selected after loading. Each resume sets up the
 * toolbar again, fetches the list on the first resume and reloads it afterwards.
 */
package jp.jallanor.features.home.collection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.search.ActionDispatcher
import jp.jallanor.R
import jp.jallanor.features.filter.FilterIntentReader
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.filter.FilterActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonToolbar

class MyBestFragment : BaseFragment() {
    lateinit var commonToolbar: CommonToolbar
    lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    override val layoutId = R.layout.fragment_my_best
    override fun requiresActivityCallback(): Boolean = true

    /**
     * Scoped to this fragment and built with the application-aware factory, so the same instance,
     * with its firstLoad and filters, survives configuration changes.
     */
    val viewModel by viewModels<MyBestViewModel> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        tabLayout = requireView().findViewById(R.id.tab_layout)
        viewPager = requireView().findViewById(R.id.view_pager)

        observeViewModel(viewModel)
        // The observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and added again on the next setupViews without piling up.
        viewModel.starIdEvent.observe(viewLifecycleOwner, EventObserver(MyBestEventHandler(this, 0)))
        viewModel.newsEvent.observe(viewLifecycleOwner, EventObserver(MyBestNavigationHandler(this, 0)))
        viewModel.readingIdEvent.observe(viewLifecycleOwner, EventObserver(MyBestEventHandler(this, 1)))
        viewModel.revueIdEvent.observe(viewLifecycleOwner, EventObserver(MyBestNavigationHandler(this, 1)))
        // Each (re)load of the list: the opening tab and screen event once, then the filter switch.
        viewModel.reloadEvent.observe(viewLifecycleOwner, EventObserver(MyBestEventHandler(this, 2)))

        with(commonToolbar) {
            onFilterMode(getString(R.string.collection))
            // The filter starts disabled, and onResume turns it on only when collectionList has
            // items.
            setFilterEnable(false)
        }

        // With just two pages, a limit of 2 keeps both page fragments alive while the user swipes
        // between them.
        viewPager.offscreenPageLimit = 2
        // childFragmentManager and the view lifecycle make the pages children of this fragment
        // that follow its view, not the fragment object.
        viewPager.adapter = CollectionPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        // attach() has to come after the adapter is set, because TabLayoutMediator fails when the
        // pager has no adapter yet.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            ActionDispatcher(this, 10).onConfigureTab(tab, position)
        }.attach()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Screen views are only reported once the data has been loaded
                if (viewModel.loaded) {
                    // Position 0 reports mybestlist_screen and 1 reports collectionlist_screen,
                    // matching the adapter's two pages.
                    when (position) {
                        0 -> AdjustConstants.addAdjustEvent(
                            requireContext(), "mybestlist_screen", arrayOf(), this@MyBestFragment.javaClass.simpleName, true
                        )
                        1 -> AdjustConstants.addAdjustEvent(
                            requireContext(), "collectionlist_screen", arrayOf(), this@MyBestFragment.javaClass.simpleName, true
                        )
                    }
                }
            }
        })
    }

    override fun onReady() {
        findNavController().navigateUp()
    }

    inner class CollectionPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): BaseFragment {
            // Any position other than 0 gets the list page, and FragmentStateAdapter restores
            // saved state into the new instance.
            return if (position == 0) MyBestTopFragment() else MyBestListFragment()
        }
    }

    override fun onPause() {
        super.onPause()
        // The toolbar actions are disabled here and set again in onResume.
        DataRepository.onLoadingFinished()
        commonToolbar.disableAllActions()
    }

    override fun onResume() {
        super.onResume()

        commonToolbar.onFilterMode(getString(R.string.collection))
        // For example, an empty collectionList leaves the filter button greyed out.
        commonToolbar.setFilterEnable(viewModel.collectionList.isNotEmpty())
        commonToolbar.buttonLeftOnClick = { findNavController().navigateUp() }
        commonToolbar.buttonFilterOnClick = {
            resultLauncher.launch(
                Intent(requireContext(), FilterActivity::class.java).apply {
                    // The current filters go out as an array under FILTER_MODEL, and the
                    // launcher's callback reads them back with FilterIntentReader.
                    putExtra("FILTER_MODEL", viewModel.filters.toTypedArray())
                }
            )
        }

        // firstLoad lives in the view model, so only the first resume of that view model does a
        // full fetch, and later ones call loadCollections.
        if (viewModel.firstLoad) {
            viewModel.firstLoad = false
            viewModel.fetchCollectionList(requireContext())
        } else {
            viewModel.loadCollections(requireContext())
        }
    }

    /**
     * A refresh always fetches again, whatever the state of firstLoad.
     */
    override fun onRefresh() {
        viewModel.fetchCollectionList(requireContext())
    }

    fun pushFragment(fragment: BaseFragment) {
        val transaction = parentFragmentManager.beginTransaction()
        // Replaces the whole nav host content in the parent manager, and the back-stack entry lets
        // Back bring this screen back.
        transaction.replace(R.id.nav_host_fragment, fragment)
        transaction.addToBackStack(null)
        transaction.setReorderingAllowed(true)
        transaction.commit()
    }

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being created, which the Activity Result API requires before the fragment reaches STARTED.
     * The filter screen (FilterActivity) gives back the filters, which are applied at once.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            // Anything but RESULT_OK, such as a cancel, leaves the filters unchanged.
            viewModel.filters = FilterIntentReader.readFilterModels(result.data)
            viewModel.applyFilters(requireContext())
        }

}
