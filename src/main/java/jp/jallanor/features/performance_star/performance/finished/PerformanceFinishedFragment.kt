package jp.jallanor.features.performance_star.performance.finished

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eb.BundleUtils
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.filter.FilterBottomFragment
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.views.CommonToolbar

/**
 * Lists the finished revues passed in the "list" argument and narrows them with a group filter and
 * a venue filter.
 */
class PerformanceFinishedFragment : BaseFragment() {

    lateinit var commonToolbar: CommonToolbar

    lateinit var performanceFinishedList: RecyclerView
    lateinit var emptyView: FrameLayout

    val showToolbar = true

    override fun getLayoutId(): Int? {
        return R.layout.fragment_performance_finished
    }

    override fun requiresActivityCallback(): Boolean {
        return showToolbar
    }

    /**
     * The ViewModel outlives view recreation, so the user's filter choices are kept.
     */
    private val viewModelLazy by viewModels<PerformanceFinishedViewModel>()

    /**
     * Registered as a field initializer because the activity result API needs registration before
     * the fragment is created.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {

                }
                else -> {

                }
            }
        }

    override fun initViews() {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)

        performanceFinishedList = requireView().findViewById(R.id.performance_finished_list)
        emptyView = requireView().findViewById(R.id.performance_finished_list_empty)

        val viewModel = viewModelLazy
        val context = requireContext()
        val revues = BundleUtils.getParcelableList(arguments, "list", RevuesResponseModel.Revue::class.java)
        // Revues are reread from the arguments each time the views are set up, then filtered
        // again.
        viewModel.revues = revues

        // Filters are built only once per ViewModel, so later view recreation keeps the user's
        // choices. Every item starts checked, so the first applyFilters shows the full list.
        if(!viewModel.filtersInitialized) {
            viewModel.filtersInitialized = true
            val filters = arrayListOf<FilterModel>()

            val groupTitle = context.getString(R.string.group_show)
            val groups = ArrayList<FilterModel.FilterModelItem>()
            for (type in StarGroupType.values()) {
                val model = FilterModel.FilterModelItem(type.category, type.groupName, true, true)
                groups.add(model)
            }
            // Order matters: applyFilters reads the group filter at index 0 and the venue filter
            // at index 1.
            filters.add(FilterModel("CATEGORY_GROUP", groupTitle, groups))

            val theaters = ArrayList<FilterModel.FilterModelItem>()
            val mainHall = context.getString(R.string.theater_main)
            // The keys "main" and "other" are what applyFilters compares against Revue.revueKind.
            val mainHallModel = FilterModel.FilterModelItem("main", mainHall, true, true)
            theaters.add(mainHallModel)
            val otherHall = context.getString(R.string.theater_other)
            val otherHallModel = FilterModel.FilterModelItem("other", otherHall, true, true)
            theaters.add(otherHallModel)
            val theaterTitle = context.getString(R.string.theater_show)
            filters.add(FilterModel("CATEGORY_VENUE", theaterTitle, theaters))

            viewModel.filters = filters
        }
        viewModel.applyFilters()

        performanceFinishedList.layoutManager = GridLayoutManager(requireContext(), 1)

        // A missing title shows as an empty string.
        val title = arguments?.getString("title") ?: ""
        commonToolbar.onFilterMode(title)
        commonToolbar.setButtonFilterOnClick {
            // The bottom sheet gets the current filters. On OK, its result replaces them and the
            // list is filtered again.
            val extras = bundleOf("group" to "CATEGORY_GROUP", "theater" to "CATEGORY_VENUE", "filters" to viewModel.filters)
            FilterBottomFragment.newInstance(extras).onOkClick {
                viewModel.filters = it
                viewModel.applyFilters()
            }
        }
        commonToolbar.setButtonLeftOnClick {
            parentFragmentManager.S()
        }
    }

    // Fails fast when the fragment is hosted by an unexpected activity
    override fun initActivity() {
        // The flags are checked in this order, so the first one set decides which host is
        // expected. With none set, the host must be a MainActivity.
        if (arguments?.getBoolean("fromSearch") == true) {
            requireActivity() as SearchActivity
        } else if (arguments?.getBoolean("fromDynamicLink") == true) {
            requireActivity() as DynamicLinkActivity
        } else if (arguments?.getBoolean("fromNotice") == true) {
            requireActivity() as NoticeReceiveActivity
        } else if (arguments?.getBoolean("from_notification") == true) {
            requireActivity() as NotificationActivity
        } else {
            requireActivity() as MainActivity
        }
    }

    override fun onReady() {
        parentFragmentManager.S()
    }

    override fun onResume() {
        super.onResume()
        viewModelLazy.revuesLiveData.e(this) {
            val adapter = performanceFinishedList.adapter
            // The adapter is created on the first emission. Later emissions reuse it and only
            // submit the new list.
            if (adapter == null) {
                val adapter2 = PerformanceFinishedAdapter(
                    onItemClick = {
                    }

                )
                adapter2.submitList(it)
                performanceFinishedList.adapter = adapter2
                emptyView.visible(adapter2.isEmpty())
            } else {
                val adapter2 = adapter as PerformanceFinishedAdapter
                adapter2.submitList(it)
                emptyView.visible(adapter2.isEmpty())
            }
        }
    }

}
