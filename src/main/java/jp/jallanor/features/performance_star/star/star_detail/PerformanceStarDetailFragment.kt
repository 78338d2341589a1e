/*
 * Shows one star's detail in a RecyclerView and loads it by the navigation argument starId through
 * PerformanceStarDetailViewModel. onActivityCreated picks the host activity from the launch flags,
 * and onReady later uses that activity. initViews finds the views, attaches LiveData observers to
 * handler objects, and then either re-emits a cached detail or starts a load. onResume reads
 * commonToolbar, so initViews must have run before it, or the lateinit access throws. The navigate
 * methods replace the nav host container with a performance screen and pass on the same origin
 * flags.
 */
package jp.jallanor.features.performance_star.star.star_detail

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonToolbar

class PerformanceStarDetailFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_performance_star_detail
    override fun requiresActivityCallback(): Boolean = true
    val navArgs: PerformanceStarDetailFragmentArgs by navArgs()
    /**
     * The factory comes from invoking StarDetailMenuHandler(this, 1) and casting the result, so a
     * non-ViewModelFactory result throws ClassCastException on first access.
     */
    val viewModel: PerformanceStarDetailViewModel by viewModels(
        factoryProducer = { StarDetailMenuHandler(this, 1)() as ViewModelFactory }
    )
    /**
     * Stays true only on a fresh creation, because onCreate clears it whenever saved state is
     * being restored.
     */
    var isFirstCreate = true

    lateinit var commonToolbar: CommonToolbar
    lateinit var performanceStarDetailList: RecyclerView

    lateinit var parentActivity: BaseActivity
    var isRefreshing = false
    var isDetailLoaded = false

    override fun onActivityCreated() {
        // The hosting activity depends on the screen this fragment was opened from
        parentActivity = when {
            // The checks run top to bottom and the first true flag wins, so a bundle with both
            // fromSearch and fromNotice set resolves to SearchActivity. With no arguments it falls
            // through to MainActivity, and the cast throws if the real host is a different class.
            arguments?.getBoolean("fromDynamicLink") == true -> requireActivity() as DynamicLinkActivity
            arguments?.getBoolean("fromSearch") == true -> requireActivity() as SearchActivity
            arguments?.getBoolean("fromNotice") == true -> requireActivity() as NoticeReceiveActivity
            arguments?.getBoolean("from_notification") == true -> requireActivity() as NotificationActivity
            else -> requireActivity() as MainActivity
        }
    }

    override fun initViews() {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        performanceStarDetailList = requireView().findViewById(R.id.performance_star_detail_list)

        commonToolbar.onPerformanceStarDetailMode()
        observeViewModel(viewModel)
        observeErrors(viewModel)

        retryAction = StarDetailActionHandler(this, 1)

        requireContext().run {
            performanceStarDetailList.layoutManager = LinearLayoutManager(this)
        }

        viewModel.apply {
            starDetail.observe(viewLifecycleOwner, EventObserver(StarDetailDataHandler(this@PerformanceStarDetailFragment, 1)))
            // These are bound to the view's lifecycle, so they are removed when the view is
            // destroyed.
            collectionResponse.observe(viewLifecycleOwner, EventObserver(StarDetailResultHandler(this@PerformanceStarDetailFragment, 4)))
            // Errors arrive as one-shot events through the same handler type as starDetail, but
            // with a different number.
            errorEvent.observe(viewLifecycleOwner, EventObserver(StarDetailDataHandler(this@PerformanceStarDetailFragment, 2)))
        }

        // Login status changes are consumed once per event and are tied to this view's lifecycle,
        // like the observers above.
        ApiRepository.loginStatusLiveData.observe(
            viewLifecycleOwner,
            EventObserver(StarDetailResultHandler(this, 0))
        )

        // Plain observers rather than EventObserver, so the current value is delivered again each
        // time a new view attaches.
        viewModel.starCollected.observe(viewLifecycleOwner) { StarDetailResultHandler(this, 3)(it) }
        viewModel.myBestStatus.observe(viewLifecycleOwner) { StarDetailDataHandler(this, 0)(it) }

        // Re-emit an already loaded detail instead of requesting it again
        if (viewModel.starDetail.value?.peekContent() != null) {
            // The old Event was already consumed by the previous view, so wrapping the same
            // content in a new Event lets the observer above handle it again without a network
            // request.
            viewModel.starDetail.value = viewModel.starDetail.value?.peekContent()?.let {
                Event(it)
            }
        } else {
            // When canRetry returns false, nothing is loaded here and the list stays empty until
            // onRefresh calls getStarById.
            if (viewModel.canRetry()) viewModel.getStarById(requireContext(), navArgs.starId)
        }
    }

    override fun onReady() {
        // When the flag is present, this fragment's own transaction is popped; otherwise the host
        // activity decides what up navigation does.
        if (arguments?.getBoolean("ARG_NEED_POP_BACKSTACK") == true) {
            parentFragmentManager.popBackStack()
        } else {
            parentActivity.onSupportNavigateUp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            isFirstCreate = false
        }
    }

    override fun onResume() {
        super.onResume()

        commonToolbar.onPerformanceStarDetailMode()
        // The callbacks are assigned again on every resume, after the toolbar mode is reset, so
        // they always point to this fragment instance.
        commonToolbar.buttonLeftOnClick = { StarDetailMenuHandler(this, 4)() }
        commonToolbar.buttonRight1Click = StarDetailActionHandler(this, 0)
        commonToolbar.buttonMyBestOnClick = { StarDetailMenuHandler(this, 0)() }

        // Rechecking on each resume picks up collection changes made while another screen was in
        // front.
        viewModel.checkStarCollected(navArgs.starId)
        // The loading overlay hidden in onPause shows again only if a load was still in progress.
        if (viewModel.loadingState.value == true) {
            // This pairs with onPause, which always ends the shared loading state, so a load still
            // running is shown again after returning.
            DataRepository.onLoadingStarted()
        }
    }

    override fun onPause() {
        super.onPause()
        DataRepository.onLoadingFinished()
    }

    override fun onRefresh() {
        viewModel.getStarById(requireContext(), navArgs.starId)
    }

    /**
     * The transaction is added to the back stack, so Back returns here with a recreated view, and
     * initViews then re-emits the loaded detail.
     */
    fun showFragment(fragment: BaseFragment) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack(null)
            .setReorderingAllowed(true)
            .commit()
    }

    fun navigateToPerformanceInformation(revueId: String) {
        val performanceInformationFragment = PerformanceInformationFragment()

        val bundle = Bundle().apply {
            putString("revueId", revueId)
            putBoolean("NEED_POP_BACKSTACK", true)
            // Missing origin flags are stored as false, so the next screen can resolve the same
            // host activity as this one did.
            putBoolean("fromSearch", arguments?.getBoolean("fromSearch") == true)
            putBoolean("from_notification", arguments?.getBoolean("from_notification") == true)
            putBoolean("fromNotice", arguments?.getBoolean("fromNotice") == true)
            putBoolean("fromDynamicLink", arguments?.getBoolean("fromDynamicLink") == true)
        }

        performanceInformationFragment.arguments = bundle

        showFragment(performanceInformationFragment)
    }

    fun navigateToPerformanceFinished(title: String, list: ArrayList<RevuesResponseModel.Revue>) {
        val performanceFinishedFragment = PerformanceFinishedFragment()

        val bundle = Bundle().apply {
            putString("title", title)
            // The ArrayList is copied into a typed array because the bundle stores it with
            // putParcelableArray.
            putParcelableArray("list", list.toTypedArray())
            putBoolean("fromSearch", arguments?.getBoolean("fromSearch") == true)
            putBoolean("fromDynamicLink", arguments?.getBoolean("fromDynamicLink") == true)
            putBoolean("fromNotice", arguments?.getBoolean("fromNotice") == true)
            putBoolean("from_notification", arguments?.getBoolean("from_notification") == true)
        }

        performanceFinishedFragment.arguments = bundle

        showFragment(performanceFinishedFragment)
    }
}
