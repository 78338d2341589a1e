/*
 * Shows the news tab's list inside a parent InfoFragment, using a NewsListViewModel scoped to this
 * fragment. initViews binds the list and empty views, sends the "newslist_screen" event once per
 * view model, and observes newsLiveData. onResume sends the screen event again, restores the
 * loading indicator, hooks up the toolbar's filter button and fetches when nothing has been shown
 * yet. onPause ends the loading indicator.
 */
package jp.jallanor.features.info.news

import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import gb.CallbackDispatcher
import com.google.android.material.search.ActionDispatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.info.InfoFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants

/**
 * インフォメーションのニュースタブの一覧画面.
 */
class InfoNewsListTopFragment : BaseFragment() {

    /**
     * The view model is scoped to the fragment, so it and its isFirstLoad flag outlive view
     * recreation. The factory's invoke result is cast, which throws if it is not a
     * ViewModelProvider.Factory.
     */
    val viewModel by viewModels<NewsListViewModel>(factoryProducer = { InfoNewsListAction(this, 1).invoke() as ViewModelProvider.Factory })

    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActionDispatcher(this, 11)
    )

    override val layoutId: Int? = R.layout.fragment_info_news_list_top

    override fun requiresActivityCallback(): Boolean = false

    /**
     * Assigned only in initViews. Reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var newsListEmptyView: FrameLayout

    override fun initViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
        newsListEmptyView = requireView().findViewById(R.id.news_list_empty)

        if (viewModel.isFirstLoad) {
            AdjustConstants.addAdjustEvent(requireContext(), "newslist_screen", arrayOf())
            viewModel.isFirstLoad = false
        }
        observeViewModel(viewModel)

        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // Each emission shows the list in a new adapter, or the empty note when a filter leaves none.
        viewModel.newsLiveData.observe(viewLifecycleOwner, CallbackDispatcher(this, 10))
    }

    override fun onPause() {
        super.onPause()

        // Pairs with onLoadingStarted in onResume, so a pending request shows no indicator while
        // the screen is paused.
        DataRepository.onLoadingFinished()
    }

    override fun onRefresh() {
        // The filters already built are kept, so the user's checks survive and only the news is
        // fetched again.
        viewModel.initFilters(requireContext())
    }

    override fun onResume() {
        super.onResume()

        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "newslist_screen",
            arrayOf(),
            InfoNewsListTopFragment::class.java.simpleName
        )

        // A null value counts as not loading.
        if (viewModel.loadingState.value == true) {
            DataRepository.onLoadingStarted()
        }

        (parentFragment as InfoFragment).commonToolbar.apply {
            buttonFilterOnClick = { InfoNewsListAction(this@InfoNewsListTopFragment, 0).invoke() }
        }

        // A null value means no list has been posted yet. Both conditions must hold before a new
        // fetch starts.
        if (viewModel.newsLiveData.value == null && viewModel.canRetry()) {
            viewModel.initFilters(requireContext())
        }
    }
}
