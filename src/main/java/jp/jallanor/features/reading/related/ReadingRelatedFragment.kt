/*
 * Shows a list of related readings under a toolbar and fills the view model's list from one of
 * three sources chosen by boolean arguments. For the home recommend and home new flags, the data
 * is fetched through the view model. Otherwise the list arrives as a parcelable array in the
 * arguments. Lists filled here are announced by posting to viewModel.events, whose observer is a
 * StarDetailCallback. The toolbar back button calls onReady, which pops this fragment off the
 * parent back stack.
 */
package jp.jallanor.features.reading.related

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.BundleCompat
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.performance_star.star.star_detail.StarDetailCallback
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonToolbar

class ReadingRelatedFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_reading_related
    val viewModel: ReadingRelatedViewModel by viewModels { ViewModelFactory }
    override fun requiresActivityCallback(): Boolean = true

    lateinit var commonToolbar: CommonToolbar
    lateinit var recyclerView: RecyclerView

    override fun onActivityCreated() {
        // These casts only check the host type: a host other than the one the flags name throws
        // ClassCastException, and the results are not kept.
        if(arguments?.getBoolean("fromDynamicLink", false) == true) {
            requireActivity() as DynamicLinkActivity
        } else if(arguments?.getBoolean("fromSearch", false) == true) {
            requireActivity() as SearchActivity
        } else if(arguments?.getBoolean("fromNotice", false) == true) {
            requireActivity() as NoticeReceiveActivity
        } else if(arguments?.getBoolean("from_notification", false) == true) {
            requireActivity() as NotificationActivity
        } else {
            requireActivity() as MainActivity
        }
    }

    override fun initViews() {
        // view
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        recyclerView = requireView().findViewById(R.id.list)

        // adjust event params
        val adjustEventSendId = arguments?.getString("adjustEventSendId") ?: ""
        val adjustEventSendTitle = arguments?.getString("adjustEventSendTitle") ?: ""

        // observer
        observeErrors(viewModel)
        observeViewModel(viewModel)
        // The observer is registered before the init branches below post any event.
        viewModel.events.observe(viewLifecycleOwner, EventObserver(StarDetailCallback(this, 2, adjustEventSendId, adjustEventSendTitle)))

        // init
        if(viewModel.readings.isNotEmpty()) {
            viewModel.events.value = Event(Unit)
        } else if(arguments?.getBoolean("fromHomeRecommend", false) == true) {
            viewModel.getRecommendReading(requireContext())
        } else if(arguments?.getBoolean("fromHomeNew", false) == true) {
            viewModel.getNewReading(requireContext())
        } else {
            // requireArguments throws when no arguments were set. A missing array gives an empty
            // list, and the empty list is still announced.
            viewModel.readings = BundleCompat.getParcelableArray(requireArguments(), "ARG_READING_RELATED_MODELS", CollectionInnerModel.CollectionReading::class.java)
                ?.map { it as CollectionInnerModel.CollectionReading } ?: listOf()
            viewModel.events.value = Event(Unit)
        }
        val title = arguments?.getString("ReadingRelatedTitle") ?: getString(R.string.info_reading_gallery_related_articles_text)
        commonToolbar.onTitleMode(title, true)
        commonToolbar.buttonLeftOnClick = { onReady() }
    }

    override fun onReady() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Lists passed in through the arguments have no source to reload from, so a refresh does
     * nothing for them.
     */
    override fun onRefresh() {
        if(arguments?.getBoolean("fromHomeRecommend", false) == true) {
            viewModel.getRecommendReading(requireContext())
        } else if(arguments?.getBoolean("fromHomeNew", false) == true) {
            viewModel.getNewReading(requireContext())
        }
    }
}
