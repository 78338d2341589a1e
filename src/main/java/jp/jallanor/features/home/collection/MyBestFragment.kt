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
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonToolbar

class MyBestFragment : BaseFragment() {
    private lateinit var commonToolbar: CommonToolbar
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    override val layoutId = R.layout.fragment_my_best
    override val requiresCallback: Boolean = true

    private val viewModel by viewModels<MyBestViewModel> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        tabLayout = requireView().findViewById(R.id.tab_layout)
        viewPager = requireView().findViewById(R.id.view_pager)

        observeViewModel(viewModel)
        viewModel.starIdEvent.observe(this, EventObserver { starId ->
            openFragment(StarLifeFragment.newInstance(starId))
        })
        viewModel.newsEvent.observe(this, EventObserver { id ->
            id?.let { navigateTo(it) }
        })
        viewModel.readingIdEvent.observe(this, EventObserver { id ->
            openFragment(ReadingFragment.newInstance(id))
        })
        viewModel.revueIdEvent.observe(this, EventObserver { id ->
            id?.let { navigateTo(it) }
        })
        viewModel.reloadEvent.observe(this, EventObserver {
            onRefresh()
        })

        with(commonToolbar) {
            onFilterMode(getString(R.string.collection))
            // Kept disabled here; onResume decides whether filtering is allowed.
            setFilterEnable(false)
        }

        // With only two pages, a limit of 2 keeps both page fragments alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = 2
        // Pages are owned by childFragmentManager and the view lifecycle, so they are torn down
        // with this fragment's view.
        viewPager.adapter = CollectionPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = "ã€‚"
        }.attach()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Screen views are only reported once the data has been loaded
                if (viewModel.loaded) {
                    when (position) {
                        0 -> AdjustConstants.addAdjustEvent(
                            requireContext(), "mybestlist_screen", arrayOf(), javaClass.simpleName, true
                        )
                        1 -> AdjustConstants.addAdjustEvent(
                            requireContext(), "collectionlist_screen", arrayOf(), javaClass.simpleName, true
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

        /**
         * Page 0 is MyBestTopFragment and every other position is MyBestListFragment; keep this
         * order in step with the screen events in onPageSelected.
         */
        override fun createFragment(position: Int): BaseFragment {
            return if (position == 0) MyBestTopFragment() else MyBestListFragment()
        }
    }

    /**
     * Mirrors onResume, which rebinds the toolbar click handlers and reloads data.
     */
    override fun onPause() {
        super.onPause()
        DataRepository.pause()
        commonToolbar.disableAllActions()
    }

    override fun onResume() {
        super.onResume()

        commonToolbar.onFilterMode(getString(R.string.collection))
        // The filter is enabled only if collectionList already holds entries when this resume
        // runs.
        commonToolbar.setFilterEnable(viewModel.collectionList.isNotEmpty())
        commonToolbar.setButtonLeftOnClick { findNavController().navigateUp() }
        commonToolbar.setButtonFilterOnClick {
            resultLauncher.launch(
                CollectionSearchActivity.createIntent(requireContext()).apply {
                    putExtra(CollectionSearchActivity.EXTRA_IS_MY_BEST, true)
                }
            )
        }

        // Only the first resume calls fetchCollectionList; later resumes, such as returning from a
        // detail screen, call loadCollections instead.
        if (viewModel.firstLoad) {
            viewModel.firstLoad = false
            viewModel.fetchCollectionList(requireContext())
        } else {
            viewModel.loadCollections(requireContext())
        }
    }

    override fun onRefresh() {
        viewModel.fetchCollectionList(requireContext())
    }

    private fun openFragment(fragment: BaseFragment) {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.replace(R.id.nav_host_fragment, fragment)
        transaction.addToBackStack(null)
        transaction.setReorderingAllowed(true)
        transaction.commit()
    }

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being created, which the Activity Result API requires before the fragment reaches STARTED.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data ?: return@registerForActivityResult
            // A missing "list" extra is read as "no search": search mode is switched off and the
            // search list cleared, rather than posting an empty result.
            val list = data.getParcelableArrayListExtra<MyBest>("list")
                ?.mapTo(mutableListOf()) { it.toCollection() }
            if (list != null) {
                viewModel.postSearchResult(list)
            } else {
                viewModel.postIsSearch(false)
                viewModel.postListSearch(emptyList())
            }
        }

}
