/*
 * Shows the user's saved readings in a two-column staggered grid and keeps the scroll position
 * across pauses. The view model supplies readingList, which is loaded on resume when empty and on
 * refresh. A scroll listener stores the layout manager state whenever scrolling stops, and
 * onResume either restores that state or takes a first snapshot. onResume also wires the parent
 * InfoFragment's toolbar filter button, so the fragment depends on that parent.
 */
package jp.jallanor.features.info.reading

import android.os.Parcelable
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.action.ActionCallback
import app.callbacks.SwitchFunction0
import app.collection.CollectionAdapter
import com.google.android.material.search.ActionDispatcher
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.home.collection.CollectionCallback
import jp.jallanor.features.info.InfoFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants

class InfoReadingTopFragment : BaseFragment() {
    val viewModel: InfoReadingTopViewModel by viewModels { ViewModelFactory }

    lateinit var list: RecyclerView
    lateinit var readingListEmpty: FrameLayout
    /**
     * Saved layout manager state; null until the first resume and cleared again in onDestroy.
     */
    var listState: Parcelable? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Only idle states are saved, so a position reached mid-fling is never stored.
                listState = list.layoutManager?.onSaveInstanceState()
            }
        }
    }

    override val layoutId: Int? = R.layout.fragment_info_reading_top

    override fun initViews() {
        list = requireView().findViewById(R.id.list)
        readingListEmpty = requireView().findViewById(R.id.reading_list_empty)

        // Only readings are listed, so only the reading tap leads anywhere.
        val adapter = CollectionAdapter(requireContext(), false, {}, {}, {}, { ActionCallback(this, 12).invoke(it) })

        // The flag lives in the view model, so the event fires once per view model rather than
        // each time the view is rebuilt.
        if (viewModel.shouldTrackScreen) {
            AdjustConstants.addAdjustEvent(requireContext(), "readinglist_screen", arrayOf())
            viewModel.shouldTrackScreen = false
        }

        observeViewModel(viewModel)

        list.apply {
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            this.adapter = adapter
        }

        viewModel.readingList.observe(viewLifecycleOwner, CollectionCallback(this, 1, adapter))
    }

    val filterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActionDispatcher(this, 12))

    override fun onPause() {
        // Puts the list back at the last idle position before the fragment leaves the foreground.
        if (listState != null) {
            list.layoutManager?.onRestoreInstanceState(listState)
        }
        super.onPause()
        // Runs on every pause, even when onResume did not call onLoadingStarted.
        DataRepository.onLoadingFinished()
    }

    override fun onResume() {
        super.onResume()
        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "readinglist_screen",
            arrayOf(),
            InfoReadingTopFragment::class.java.simpleName
        )

        // A load still running from before the pause is reported to the repository again.
        if (viewModel.loadingState.value == true) {
            DataRepository.onLoadingStarted()
        }

        // A parent that is not an InfoFragment makes this cast throw ClassCastException.
        val parent = parentFragment as InfoFragment

        parent.commonToolbar.buttonFilterOnClick = { SwitchFunction0(this, 7).invoke() }

        // Loads only when nothing is shown yet and canRetry allows it; later resumes reuse the
        // existing list.
        if (viewModel.readingList.value == null) {
            if (viewModel.canRetry()) {
                viewModel.initData(requireContext())
            }
        }

        if (listState == null) {
            listState = list.layoutManager?.onSaveInstanceState()
        } else {
            list.layoutManager?.onRestoreInstanceState(listState)
        }

        // Removing first keeps a single listener attached even though onResume runs many times.
        list.removeOnScrollListener(scrollListener)
        list.addOnScrollListener(scrollListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        listState = null
    }

    override fun onRefresh() {
        // Unlike onResume, a refresh reloads without checking canRetry.
        viewModel.initData(requireContext())
    }

    override fun requiresActivityCallback(): Boolean {
        return false
    }
}
