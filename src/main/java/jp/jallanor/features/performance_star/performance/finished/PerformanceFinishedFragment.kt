/*
 * Fragment that lists the finished revues passed in its arguments under "list" and lets the user
 * narrow them by group and venue. It pops itself off the back stack when the left toolbar button
 * is pressed or when onReady runs. initViews loads the revues into PerformanceFinishedViewModel,
 * builds the default filters once per view model, filters right away and wires the toolbar.
 * onResume then renders whatever revuesLiveData holds. The filters live in the view model, so a
 * re-created view keeps the user's choices.
 */
package jp.jallanor.features.performance_star.performance.finished

import android.content.Intent
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionCallback
import com.google.android.material.search.ActionDispatcher
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.views.CommonToolbar

class PerformanceFinishedFragment : BaseFragment() {

    lateinit var commonToolbar: CommonToolbar

    lateinit var performanceFinishedList: RecyclerView
    lateinit var performanceFinishedListEmpty: FrameLayout

    /**
     * Always true, so requiresActivityCallback always returns true.
     */
    val showToolbar = true

    override val layoutId: Int? = R.layout.fragment_performance_finished

    override fun requiresActivityCallback(): Boolean {
        return showToolbar
    }

    val viewModelLazy: Lazy<PerformanceFinishedViewModel> = viewModels()

    /**
     * Registered as a field initializer because the activity result API needs registration before
     * the fragment is created. The filter screen's models replace the filters (ActionDispatcher).
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActionDispatcher(this, 15))

    override fun initViews() {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)

        performanceFinishedList = requireView().findViewById(R.id.performance_finished_list)
        performanceFinishedListEmpty = requireView().findViewById(R.id.performance_finished_list_empty)

        val viewModel = viewModelLazy.value
        val context = requireContext()
        // Array elements are cast to Revue. Missing arguments or a missing "list" entry give an
        // empty list rather than an error.
        val revues = arguments?.let { BundleCompat.getParcelableArray(it, "list", RevuesResponseModel.Revue::class.java) }
            ?.map { it as RevuesResponseModel.Revue } ?: emptyList()
        // The revues are reassigned on every initViews, while the filter choices already held in
        // the view model are kept and applied to them.
        viewModel.revues = revues

        // This guard keeps a re-created view from resetting choices the user has already made.
        if(!viewModel.filtersInitialized) {
            viewModel.filtersInitialized = true
            val filters = arrayListOf<FilterModel>()

            val groupTitle = context.getString(R.string.group_show)
            val groups = ArrayList<FilterModel.FilterModelItem>()
            for (type in StarGroupType.values()) {
                val model = FilterModel.FilterModelItem(type.category, type.groupName, true, true)
                groups.add(model)
            }
            // Order matters: applyFilters reads filters[0] as groups, matched against
            // groupCategory, and filters[1] as venues, matched against revueKind.
            filters.add(FilterModel("CATEGORY_GROUP", groupTitle, groups))

            val theaters = ArrayList<FilterModel.FilterModelItem>()
            val mainHall = context.getString(R.string.theater_main)
            // The categories "main" and "other" are compared with Revue.revueKind by applyFilters.
            val mainHallModel = FilterModel.FilterModelItem("main", mainHall, true, true)
            theaters.add(mainHallModel)
            val otherHall = context.getString(R.string.theater_other)
            val otherHallModel = FilterModel.FilterModelItem("other", otherHall, true, true)
            theaters.add(otherHallModel)
            val theaterTitle = context.getString(R.string.theater_show)
            filters.add(FilterModel("CATEGORY_VENUE", theaterTitle, theaters))

            viewModel.filters = filters
        }
        // Runs on every initViews, so revuesLiveData already holds a list when onResume starts
        // observing it.
        viewModel.applyFilters()

        // A one-column grid, laid out like a vertical list.
        performanceFinishedList.layoutManager = GridLayoutManager(requireContext(), 1)

        val title = arguments?.getString("title") ?: ""
        commonToolbar.onFilterMode(title)
        // The filter screen gets the current filters. On OK, its result replaces them and the list
        // is filtered again.
        commonToolbar.buttonFilterOnClick = { PerformanceFinishedFilterAction(this, 0).invoke() }
        commonToolbar.buttonLeftOnClick = {
            parentFragmentManager.popBackStack()
        }
    }

    // Fails fast when the fragment is hosted by an unexpected activity
    override fun onActivityCreated() {
        if (arguments?.getBoolean("fromSearch") == true) {
            requireActivity() as SearchActivity
        } else if (arguments?.getBoolean("fromDynamicLink") == true) {
            requireActivity() as DynamicLinkActivity
        } else if (arguments?.getBoolean("fromNotice") == true) {
            requireActivity() as NoticeReceiveActivity
        } else if (arguments?.getBoolean("from_notification") == true) {
            requireActivity() as NotificationActivity
        } else {
            // Without any of the four flags the host must be MainActivity, or else the cast throws
            // ClassCastException.
            requireActivity() as MainActivity
        }
    }

    override fun onReady() {
        parentFragmentManager.popBackStack()
    }

    override fun onResume() {
        super.onResume()
        // ActionCallback 20 shows the list (or the empty note) with a PerformanceAdapter whose
        // taps open the revue detail.
        viewModelLazy.value.revuesLiveData.removeObservers(this)
        viewModelLazy.value.revuesLiveData.observe(this) { ActionCallback(this, 20).invoke(it) }
    }

}
