package jp.jallanor.features.performance_star.performance

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver

class PerformanceTopFragment : BaseFragment() {
    override fun requiresActivityCallback() = false

    lateinit var performanceTopList: RecyclerView

    override val layoutId: Int? = R.layout.fragment_performance_top

    val viewModel: PerformanceTopViewModel by viewModels()

    override fun initViews() {
        performanceTopList = requireView().findViewById(R.id.performance_top_list)

        observeViewModel(viewModel)

        // The flag lives in the view model, so the event fires once per view model, not on each
        // view recreation.
        if (viewModel.shouldRefresh) {
            AdjustConstants.addAdjustEvent(requireContext(), "revue_screen", emptyArray())
            viewModel.shouldRefresh = false
        }

        val manager = GridLayoutManager(requireContext(), 2)
        this.performanceTopList.layoutManager = manager
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 3 revues and 4 other revues, positions 0 and 4 are full-row headers, 1-3 and
            // 5-8 are half-width, and 9 onward are full-row. This throws if no adapter is set.
            override fun getSpanSize(position: Int): Int {
                // Headers and items after the two revue lists take the full row
                return if (position == 0 || position == viewModel.revues.size + 1) {
                    2
                } else if (position >= performanceTopList.adapter!!.itemCount || position < viewModel.revues.size + viewModel.otherRevues.size + 2) {
                    1
                } else {
                    2
                }
            }
        }

        // Each update rebuilds the whole list (titles, revues, finished periods).
        viewModel.updateEvent.observe(viewLifecycleOwner, EventObserver<Unit>(PerformanceTopSetupCallback(this, 0)))
    }

    override fun onPause() {
        super.onPause()
        DataRepository.pause()
    }

    override fun onResume() {
        super.onResume()

        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "revue_screen",
            emptyArray(),
            PerformanceTopFragment::class.java.simpleName
        )

        // An existing event is re-posted as a fresh Event so the observer redraws cached data.
        // Data is fetched only when none exists and a retry is allowed.
        val updateEvent = viewModel.updateEvent.value
        if (updateEvent != null) {
            updateEvent.peekContent()
            viewModel.updateEvent.value = Event(Unit)
        } else if (viewModel.canRetry()) {
            viewModel.getRevues(requireContext())
        }

        // Requests paused in onPause resume only while a load is in progress.
        if (viewModel.loadingState.value == true) DataRepository.resume()
    }

    override fun onRefresh() {
        viewModel.getRevues(requireContext())
    }

    fun openRevueDetail(revueId: String) {
        val nextFragment = PerformanceInformationFragment()
        nextFragment.arguments = bundleOf("revueId" to revueId, "NEED_POP_BACKSTACK" to true)
        // This page lives in StarFragment's child manager, so the detail replaces StarFragment's
        // container through the grandparent manager. Nothing happens if either parent is missing.
        parentFragment?.parentFragmentManager?.beginTransaction()
            ?.replace(R.id.nav_host_fragment, nextFragment)
            ?.addToBackStack(null)
            ?.setReorderingAllowed(true)
            ?.commit()
    }
}
