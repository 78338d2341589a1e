package jp.jallanor.features.performance_star.performance.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.performance_star.performance.detail.adapters.PerformanceInformationViewPagerAdapter
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonDialog
import jp.jallanor.views.CommonToolbar

/**
 * Detail screen for one revue, keyed by the "revueId" argument. An absent id is passed on as an
 * empty string everywhere.
 */
class PerformanceInformationFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_performance_information
    override val callbackRequired: Boolean = true
    private val model: PerformanceInformationViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    private var firstLoad = true
    lateinit var parentActivity: BaseActivity

    private var dialog: CommonDialog? = null

    private lateinit var commonToolbar: CommonToolbar
    private lateinit var performanceInformationList: RecyclerView
    private lateinit var coveringLayout: FrameLayout
    private lateinit var appBarLayout: AppBarLayout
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
        observeViewModel(model)
        observeErrors(model)

        retryAction = { _ -> hideError() }

        // selectedIndex holds the list height measured in LayoutMeasureListener, not an index.
        // When the view is recreated, a value above zero restores that height before the list is
        // measured again.
        if (model.selectedIndex > 0) {
            performanceInformationList.layoutParams.apply {
                height = model.selectedIndex
                performanceInformationList.layoutParams = this
            }
        }

        model.navigationEvent.observe(viewLifecycleOwner, EventObserver {
            afterView()
        })

        // If the surviving ViewModel already has a navigation event, the data is loaded. A fresh
        // Event is set so the observer above runs afterView for this new view instead of
        // reloading. peekContent does not mark the old event handled.
        model.navigationEvent.value?.run {
            peekContent()
            model.navigationEvent.value = Event(Unit)
        } ?: run {
            if (model.canRetry()) {
                model.loadRevues(requireContext(), arguments?.getString("revueId") ?: "")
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
        model.errorMessage = arguments?.getString("revue_detailed_tab") ?: ""

        // A non-null state means the fragment is being restored, so this is not the first load.
        savedInstanceState?.run {
            firstLoad = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DataRepository.apply { isNavigationPending = false }
        dialog?.also {
            it.dismiss()
            dialog = null
        }
    }

    /**
     * loginStatus is observed again in onResume. Removing the observers here means login results
     * are only acted on while resumed and do not pile up across resumes.
     */
    override fun onPause() {
        super.onPause()
        DataRepository.apply { clearState() }
        commonToolbar.disableAllActions()
        ApiRepository.loginStatus.removeObservers(viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()

        ApiRepository.loginStatus.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                // A confirmed login rechecks collection state. No login or a login error logs out
                // without further prompting.
                ApiRepository.LoginStatus.LOGIN ->
                    model.checkRevueInCollection(arguments?.getString("revueId") ?: "")
                ApiRepository.LoginStatus.NO_LOGIN, ApiRepository.LoginStatus.ERROR ->
                    (requireActivity() as? BaseActivity)?.logout(false)
                else -> {}
            }
        })

        commonToolbar.run {
            onPerformanceDetailMode()
            setButtonLeftOnClick {
                onReady()
            }
            setButtonRight1Click {
                navigateTo(PerformanceSearchFragment.create(arguments?.getBoolean("fromSearch") ?: false))
            }
            setButtonMyBestOnClick {
                MyBestAlertModal(requireContext()).run {
                    show()
                    attachTo(
                        onCreateMyBest = {
                            model.addMyBest(
                                requireContext(),
                                arguments?.getString("revueId") ?: "",
                                PerformanceInformationFragment::class.java.simpleName
                            )
                        },
                        onDelete = {
                            model.removeMyBest(
                                requireContext(),
                                arguments?.getString("revueId") ?: ""
                            )
                        },
                        onClose = {})
                }
            }

            // The click handler is set to the same My Best modal again when the revue is in the
            // collection, replacing the one set above.
            model.isInCollection.observe(viewLifecycleOwner, Observer {
                if (it == true) setButtonMyBestOnClick {
                    MyBestAlertModal(requireContext()).run {
                        show()
                        attachTo(
                            onCreateMyBest = {
                                model.addMyBest(
                                    requireContext(),
                                    arguments?.getString("revueId") ?: "",
                                    PerformanceInformationFragment::class.java.simpleName
                                )
                            },
                            onDelete = {
                                model.removeMyBest(
                                    requireContext(),
                                    arguments?.getString("revueId") ?: ""
                                )
                            },
                            onClose = {})
                    }
                }
            })

            model.isFavorite.observe(viewLifecycleOwner, Observer {
                setButtonMyBestChecked(it == true)
            })

            // DELETED unchecks the button, EXPIRED shows the My Best modal, and DUPLICATED shows
            // the favorite modal. Any other result counts as success and checks it.
            model.collectionResult.observe(this@PerformanceInformationFragment, EventObserver {
                when (it) {
                    Constants.CollectionResponsesResult.DELETED -> setButtonMyBestChecked(false)
                    Constants.CollectionResponsesResult.EXPIRED -> MyBestAlertModal(requireContext()).show()
                    Constants.CollectionResponsesResult.DUPLICATED -> FavoriteAlertModal(requireContext()).show()
                    else -> setButtonMyBestChecked(true)
                }
            })

            // "ErrorMyBest" leaves the button unchecked. Every other error shows the favorite
            // modal and leaves it checked.
            model.errorEvent.observe(this@PerformanceInformationFragment, EventObserver {
                when (it) {
                    "ErrorMyBest" -> {
                        MyBestAlertModal(requireContext()).show()
                        setButtonMyBestChecked(false)
                    }
                    else -> {
                        FavoriteAlertModal(requireContext()).show()
                        setButtonMyBestChecked(true)
                    }
                }
            })
        }

        model.checkRevueInCollection(arguments?.getString("revueId") ?: "")

        // Clearing isNavigationPending before starting the activity makes this redirect happen
        // only once. Removing the login observer keeps its logout path from running during the
        // switch.
        if (DataRepository.isDynamicLinkPending && DataRepository.isNavigationPending) {
            ApiRepository.loginStatus.removeObservers(viewLifecycleOwner)
            DataRepository.apply { isNavigationPending = false }
            dialog?.dismiss()
            startActivity(Intent(requireActivity(), DynamicLinkActivity::class.java))
        }

        if (DataRepository.isNoticePending && DataRepository.isNavigationPending) {
            ApiRepository.loginStatus.removeObservers(viewLifecycleOwner)
            DataRepository.apply { isNavigationPending = false }
            dialog?.dismiss()
            startActivity(Intent(requireActivity(), NoticeReceiveActivity::class.java))
        }

        // Pending actions run only while loadingState is true. With false or null nothing is run.
        if (model.loadingState.value == true)
            DataRepository.runPendingAction()
    }

    override fun onRefresh() {
        model.loadRevues(requireContext(), arguments?.getString("revueId") ?: "")
    }

    private fun afterView() {
        // This layout manager never scrolls vertically, so the list has to be sized to its full
        // content height.
        performanceInformationList.layoutManager = PerformanceInformationLayoutManager(requireContext())
        // The listener removes itself after its first successful measure.
        performanceInformationList.viewTreeObserver.addOnGlobalLayoutListener(LayoutMeasureListener())
        performanceViewPager.addOnPageChangeListener(PageChangeListener(this))
    }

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

    private inner class LayoutMeasureListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            try {
                // UNSPECIFIED specs let the list report its full content height rather than a size
                // bounded by its parent.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                performanceInformationList.measure(widthSpec, heightSpec)
                // Stored so setupViews can restore this height after the view is recreated.
                model.selectedIndex = performanceInformationList.measuredHeight

                performanceInformationList.apply {
                    viewTreeObserver.removeOnGlobalLayoutListener(this@LayoutMeasureListener)
                }

                // The app bar is offset by the negative list height so the list starts scrolled
                // out of view. For example, a measured height of 600 gives an offset of -600. The
                // covering layout is hidden 100 ms later.
                if (model.errorMessage.isNotEmpty()) {
                    (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams?)?.behavior?.run {
                        if (this is AppBarLayout.Behavior) {
                            val topAndBottomOffset = performanceInformationList.measuredHeight
                            this.topAndBottomOffset = -topAndBottomOffset
                            performanceInformationList.postDelayed(CoveringLayoutHider(), 100)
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
                fragment.performanceViewPager.adapter as PerformanceInformationViewPagerAdapter

            // Reselecting the current page sends no analytics event. Positions above 3 send
            // nothing and leave currentPosition unchanged.
            if (tabLayoutAdapter.currentPosition != position) {
                val ctx = fragment.requireContext()
                val revueId = Pair("revue_id", fragment.model.revueId)
                // A revue not yet loaded is reported with an empty name.
                val revueName = Pair("revue_name", fragment.model.revue?.title ?: "")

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

    /**
     * Posted with a delay after the app bar offset is applied, so the covering layout hides the
     * list until then.
     */
    private inner class CoveringLayoutHider: Runnable {
        override fun run() {
            coveringLayout.visibility = View.GONE
        }
    }
}
