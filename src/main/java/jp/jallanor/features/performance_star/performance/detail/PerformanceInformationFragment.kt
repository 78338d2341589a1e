package jp.jallanor.features.performance_star.performance.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.performance.adapters.PerformanceInformationAdapter
import app.performance.adapters.PerformanceTabsAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog
import jp.jallanor.views.CommonToolbar

/**
 * Detail screen for one revue, keyed by the "revueId" argument. An absent id is passed on as an
 * empty string everywhere.
 */
class PerformanceInformationFragment : BaseFragment() {

    override val layoutId: Int? = R.layout.fragment_performance_information
    override fun requiresActivityCallback(): Boolean = true
    val viewModel: PerformanceInformationViewModel by viewModels {
        PerformanceInformationFragmentTask(this, PerformanceInformationFragmentTask.TYPE_COVERED)() as ViewModelFactory
    }
    private var firstLoad = true
    lateinit var parentActivity: BaseActivity

    /** The go-to-ticket dialog (PerformanceInformationFragmentTask), dismissed with this fragment. */
    var ticketDialog: CommonDialog? = null
    /** Set when the login state should be checked again (PerformanceInformationFragmentTask). */
    var needsRefresh = false
    var refreshRequested = false
    /** Set while the login check was started by the collection button. */
    private var collectionRequested = false

    lateinit var commonToolbar: CommonToolbar
    lateinit var performanceInformationList: RecyclerView
    lateinit var coveringLayout: FrameLayout
    lateinit var appBarLayout: AppBarLayout
    private lateinit var performanceViewPager: ViewPager
    private lateinit var performanceTab: TabLayout

    override fun onActivityCreated() {
        // The first matching origin flag picks the host type. The cast throws ClassCastException
        // if the actual host activity does not match that flag.
        parentActivity = when {
            arguments?.getBoolean("fromDynamicLink") == true -> requireActivity() as DynamicLinkActivity
            arguments?.getBoolean("fromSearch") == true -> requireActivity() as SearchActivity
            arguments?.getBoolean("fromNotice") == true -> requireActivity() as NoticeReceiveActivity
            arguments?.getBoolean("from_notification") == true -> requireActivity() as NotificationActivity
            else -> requireActivity() as MainActivity
        }
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        performanceInformationList = requireView().findViewById(R.id.performance_information_list)
        coveringLayout = requireView().findViewById(R.id.covering_layout)
        appBarLayout = requireView().findViewById(R.id.app_bar_layout)
        performanceViewPager = requireView().findViewById(R.id.performance_view_pager)
        performanceTab = requireView().findViewById(R.id.performance_tab)

        commonToolbar.onPerformanceDetailMode()
        observeViewModel(viewModel)
        observeErrors(viewModel)

        retryAction = { onRefresh() }

        // With a tab to open, the list stays covered until it has been scrolled out of view
        // (LayoutMeasureListener).
        coveringLayout.visibility = if (viewModel.errorMessage.isNotEmpty()) View.VISIBLE else View.GONE

        // selectedIndex holds the list height measured in LayoutMeasureListener, not an index.
        // When the view is recreated, a value above zero restores that height before the list is
        // measured again.
        if (viewModel.selectedIndex > 0) {
            performanceInformationList.layoutParams.apply {
                height = viewModel.selectedIndex
                performanceInformationList.layoutParams = this
            }
        }

        viewModel.navigationEvent.observe(viewLifecycleOwner, EventObserver {
            afterView()
        })

        // If the surviving ViewModel already has a navigation event, the data is loaded. A fresh
        // Event is set so the observer above runs afterView for this new view instead of
        // reloading. peekContent does not mark the old event handled.
        viewModel.navigationEvent.value?.run {
            peekContent()
            viewModel.navigationEvent.value = Event(Unit)
        } ?: run {
            if (viewModel.canRetry()) {
                viewModel.getRevues(requireContext(), arguments?.getString("revueId") ?: "")
            }
        }
    }

    /**
     * Back handling. An entry that came from a dynamic link or notice, with nothing beneath it on
     * the back stack, closes the host activity. Otherwise the fragment pops itself only when
     * "NEED_POP_BACKSTACK" is set, and finishes the activity in all other cases.
     */
    override fun onReady() {
        when {
            parentFragmentManager.backStackEntryCount == 1 && (arguments?.getBoolean("fromDynamicLink") == true
                    || arguments?.getBoolean("fromNotice") == true) -> {
                parentActivity.finish()
                return
            }
            arguments?.getBoolean("NEED_POP_BACKSTACK") == true -> parentFragmentManager.popBackStack()
            else -> {
                requireActivity().finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // errorMessage carries the "revue_detailed_tab" argument. Any non-empty value makes
        // LayoutMeasureListener push the list out of view through the app bar.
        viewModel.errorMessage = arguments?.getString("revue_detailed_tab") ?: ""

        // A non-null state means the fragment is being restored, so this is not the first load.
        savedInstanceState?.run {
            firstLoad = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DataRepository.apply { hasPendingNavigation = false }
        ticketDialog?.also {
            it.dismiss()
            ticketDialog = null
        }
    }

    /**
     * loginStatus is observed again in onResume. Removing the observers here means login results
     * are only acted on while resumed and do not pile up across resumes.
     */
    override fun onPause() {
        super.onPause()
        DataRepository.pause()
        commonToolbar.disableAllActions()
        ApiRepository.loginStatusLiveData.removeObservers(viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()

        ApiRepository.loginStatusLiveData.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                // A confirmed login toggles the collection when the collection button asked for
                // it, and otherwise rechecks the collection state.
                ApiRepository.LoginStatus.LOGIN ->
                    if (collectionRequested) viewModel.collectionToggle(requireContext())
                    else PerformanceInformationCallback2(this, 1)()
                ApiRepository.LoginStatus.NO_LOGIN ->
                    if (collectionRequested) Utils.noLoginDialog(requireContext(), parentFragmentManager)
                ApiRepository.LoginStatus.ERROR ->
                    Utils.loginErrorDialog(requireContext(), parentFragmentManager)
            }
            collectionRequested = false
        })

        commonToolbar.run {
            onPerformanceDetailMode()
            buttonLeftOnClick = { PerformanceInformationCallback2(this@PerformanceInformationFragment, 5)() }
            // The collection button asks for the login state first.
            buttonRight1Click = {
                collectionRequested = true
                ApiRepository.checkLoginStatus(requireActivity())
            }
            buttonMyBestOnClick = PerformanceInformationCallback2(this@PerformanceInformationFragment, 0)
        }

        // The collection mark follows the collection list; a logged-in user also gets the my-best
        // mark of a collected revue.
        viewModel.isInCollection.observe(viewLifecycleOwner) { collected ->
            commonToolbar.setFavoriteStatus(collected == true)
            if (ApiRepository.isLoggedIn()) {
                commonToolbar.showMyBest(collected == true)
                if (collected == true) {
                    val revue = DataRepository.collectionListResponse?.collection?.firstOrNull {
                        it.data.id == viewModel.revueId && it.content_type == jp.jallanor.models.CollectionType.REVUE.appTypeValue
                    }
                    PerformanceInformationEventHandler(this, PerformanceInformationEventHandler.TYPE_MY_BEST_STATUS)(revue?.myBest == 1)
                }
            }
        }

        // Each result code of an add, delete or my-best change gets its dialog (as on the star
        // detail); OK and unknown codes show nothing.
        viewModel.collectionResult.observe(viewLifecycleOwner, EventObserver {
            val title = when (it) {
                Constants.CollectionResponsesResult.DELETED -> getString(R.string.get_collection_result_deleted_title)
                Constants.CollectionResponsesResult.DUPLICATED -> getString(R.string.get_collection_result_duplicated_title)
                Constants.CollectionResponsesResult.EXPIRED -> getString(R.string.get_collection_result_expired_title)
                else -> return@EventObserver
            }
            val dialog = CommonDialog().title(title)
            if (it == Constants.CollectionResponsesResult.EXPIRED) {
                dialog.message(getString(R.string.get_collection_result_deleted_message))
            }
            dialog.negativeTitle(getString(R.string.common_button_close_all)).show(parentFragmentManager)
        })

        val errorHandler = PerformanceInformationEventHandler(this, PerformanceInformationEventHandler.TYPE_SHOW_COMMON_DIALOG)
        viewModel.errorEvent.observe(viewLifecycleOwner, EventObserver { errorHandler(it) })

        PerformanceInformationCallback2(this, 1)()

        // Clearing hasPendingNavigation before starting the activity makes this redirect happen
        // only once. Removing the login observer keeps its dialogs from showing during the
        // switch.
        if (DataRepository.hasPendingDynamicLink && DataRepository.hasPendingNavigation) {
            ApiRepository.loginStatusLiveData.removeObservers(viewLifecycleOwner)
            DataRepository.apply { hasPendingNavigation = false }
            ticketDialog?.dismiss()
            startActivity(Intent(requireActivity(), DynamicLinkActivity::class.java))
        }

        if (DataRepository.isNoticeHandled && DataRepository.hasPendingNavigation) {
            ApiRepository.loginStatusLiveData.removeObservers(viewLifecycleOwner)
            DataRepository.apply { hasPendingNavigation = false }
            ticketDialog?.dismiss()
            startActivity(Intent(requireActivity(), NoticeReceiveActivity::class.java))
        }

        // Requests paused in onPause resume only while loading.
        if (viewModel.loadingState.value == true)
            DataRepository.resume()
    }

    override fun onRefresh() {
        viewModel.getRevues(requireContext(), arguments?.getString("revueId") ?: "")
    }

    private fun afterView() {
        val revue = viewModel.revue ?: return
        // This layout manager never scrolls vertically, so the list has to be sized to its full
        // content height.
        performanceInformationList.layoutManager = PerformanceInformationLayoutManager(requireContext())
        performanceInformationList.adapter = PerformanceInformationAdapter(
            requireContext(), revue, viewModel.revueId, revue.title,
            PerformanceInformationCallback2(this, 2),
            { PerformanceInformationFragmentTask(this, PerformanceInformationFragmentTask.TYPE_LISTENER)() },
            PerformanceInformationCallback2(this, 3),
            { PerformanceInformationFragmentTask(this, PerformanceInformationFragmentTask.TYPE_TICKET_DIALOG)() },
            { PerformanceInformationEventHandler(this, PerformanceInformationEventHandler.TYPE_SHOW_REVUE_DETAILED_WEB_VIEW)(it ?: "") }
        )
        // The listener removes itself after its first successful measure.
        performanceInformationList.viewTreeObserver.addOnGlobalLayoutListener(LayoutMeasureListener(this))
        val tabsAdapter = PerformanceTabsAdapter(
            requireActivity(), revue, viewModel.revueList, viewModel.readingMaterial,
            PerformanceInformationCallback(this, 1),
            PerformanceInformationEventHandler(this, PerformanceInformationEventHandler.TYPE_SHOW_IMAGE_VIEWER),
            PerformanceInformationCallback(this, 0),
            PerformanceInformationCallback2(this, 4),
            PerformanceInformationEventHandler(this, PerformanceInformationEventHandler.TYPE_SHOW_NEWS_DETAILED)
        )
        performanceViewPager.adapter = tabsAdapter
        performanceTab.setupWithViewPager(performanceViewPager)
        TAB_TITLES.forEachIndexed { i, title -> performanceTab.getTabAt(i)?.text = getString(title) }
        // A news link names the tab to open ("info", "cast", "staff" or "news").
        val tab = TAB_KEYS.indexOf(viewModel.errorMessage)
        if (tab > 0) {
            tabsAdapter.currentPosition = tab
            performanceViewPager.currentItem = tab
        }
        performanceViewPager.addOnPageChangeListener(PageChangeListener(this))
    }

    /** Shows another screen in place of this one, which stays on the back stack. */
    fun openFragment(fragment: BaseFragment) = navigateTo(fragment)

    /** Opens the reading material with that id. */
    fun loadReadingMaterial(materialId: String) = showReading(materialId)

    /**
     * Replaces this fragment in the host container and keeps it on the back stack, so back returns
     * here.
     */
    private fun navigateTo(fragment: BaseFragment) {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.replace(R.id.nav_host_fragment, fragment)
            .addToBackStack(null)
            .setReorderingAllowed(true)
        transaction.commit()
    }

    /**
     * The origin flags are forwarded so ReadingFragment resolves the same host activity type. A
     * missing flag is passed on as false.
     */
    private fun showReading(materialId: String) {
        val currentArguments = this.arguments
        val fragment = ReadingFragment().apply {
            arguments = Bundle().apply {
                putString("ARG_READING_MATERIAL_ID", materialId)
                putBoolean("fromSearch", currentArguments?.getBoolean("fromSearch")
                    ?: false)
                putBoolean("fromNotice", currentArguments?.getBoolean("fromNotice")
                    ?: false)
                putBoolean("fromDynamicLink", currentArguments?.getBoolean("fromDynamicLink")
                    ?: false)
                putBoolean("from_notification", currentArguments?.getBoolean("from_notification")
                    ?: false)
            }
        }

        parentFragmentManager.beginTransaction().run {
            replace(R.id.nav_host_fragment, fragment)
                .addToBackStack(null)
                .setReorderingAllowed(true)

            commit()
        }
    }

    class LayoutMeasureListener(private val fragment: PerformanceInformationFragment) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val performanceInformationList = fragment.performanceInformationList
            try {
                // UNSPECIFIED specs let the list report its full content height rather than a size
                // bounded by its parent.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                performanceInformationList.measure(widthSpec, heightSpec)
                // Stored so setupViews can restore this height after the view is recreated.
                fragment.viewModel.selectedIndex = performanceInformationList.measuredHeight

                performanceInformationList.apply {
                    viewTreeObserver.removeOnGlobalLayoutListener(this@LayoutMeasureListener)
                }

                // The app bar is offset by the negative list height so the list starts scrolled
                // out of view. For example, a measured height of 600 gives an offset of -600. The
                // covering layout is hidden 100 ms later.
                if (fragment.viewModel.errorMessage.isNotEmpty()) {
                    (fragment.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams?)?.behavior?.run {
                        if (this is AppBarLayout.Behavior) {
                            val topAndBottomOffset = performanceInformationList.measuredHeight
                            this.topAndBottomOffset = -topAndBottomOffset
                            performanceInformationList.postDelayed(CoveringLayoutHider(fragment), 100)
                        }
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    private class PageChangeListener(private val fragment: PerformanceInformationFragment): ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            val tabLayoutAdapter =
                fragment.performanceViewPager.adapter as PerformanceTabsAdapter

            // Reselecting the current page sends no analytics event. Positions above 3 send
            // nothing and leave currentPosition unchanged.
            if (tabLayoutAdapter.currentPosition != position) {
                val ctx = fragment.requireContext()
                val revueId = Pair("revue_id", fragment.viewModel.revueId)
                // A revue not yet loaded is reported with an empty name.
                val revueName = Pair("revue_name", fragment.viewModel.revue?.title ?: "")

                when (position) {
                    0 -> {
                        tabLayoutAdapter.currentPosition = 0
                        AdjustConstants.addAdjustEvent(
                            ctx,
                            "revue_detail_info_screen",
                            arrayOf(revueId, revueName),
                            PerformanceInformationFragment::class.java.simpleName,
                            true
                        )
                    }
                    1 -> {
                        tabLayoutAdapter.currentPosition = 1
                        AdjustConstants.addAdjustEvent(
                            ctx,
                            "revue_detail_cast_screen",
                            arrayOf(revueId, revueName),
                            PerformanceInformationFragment::class.java.simpleName,
                            true
                        )
                    }
                    2 -> {
                        tabLayoutAdapter.currentPosition = 2
                        AdjustConstants.addAdjustEvent(
                            ctx,
                            "revue_detail_staff_screen",
                            arrayOf(revueId, revueName),
                            PerformanceInformationFragment::class.java.simpleName,
                            true
                        )
                    }
                    3 -> {
                        tabLayoutAdapter.currentPosition = 3
                        AdjustConstants.addAdjustEvent(
                            ctx,
                            "revue_detail_news_screen",
                            arrayOf(revueId, revueName),
                            PerformanceInformationFragment::class.java.simpleName,
                            true
                        )
                    }
                }
            }
        }

    }

    companion object {
        private val TAB_KEYS = listOf("info", "cast", "staff", "news")
        private val TAB_TITLES = listOf(
            R.string.performance_detail_tab_performance, R.string.performance_detail_tab_cast,
            R.string.performance_detail_tab_staff, R.string.performance_detail_tab_news
        )
    }
}
