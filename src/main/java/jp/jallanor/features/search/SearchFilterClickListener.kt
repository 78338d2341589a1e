package jp.jallanor.features.search

import android.view.View
import jp.jallanor.features.search.adapters.SearchEmptyAdapter
import jp.jallanor.features.search.adapters.SearchResultType
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event

/**
 * Click listener whose behaviour is picked by caseId. 0 closes the host activity, 1 clears
 * history, 2 switches to star search, and anything else switches to reading search.
 */
class SearchFilterClickListener(private val fragment: SearchTopFragment, private val caseId: Int) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        when (caseId) {
            0 -> {
                fragment.parentActivity.finish()
            }
            1 -> {
                fragment.viewModel.deleteSearchHistory()
                // The history is gone, so the "no records" empty state is queued in its place.
                fragment.adapters.add(
                    SearchEmptyAdapter(
                        fragment.requireContext(),
                        SearchEmptyAdapter.EmptyType.RECORDS,
                        SearchResultType.STAR
                    )
                )
                fragment.viewModel.unitResult.value = Event(Unit)
                fragment.searchDialog?.dismiss()

                // Cleared after the dialog closes, so later checks see that no history remains.
                DataRepository.hasSearchHistory = false
            }
            2 -> {
                // A null text counts as empty, so the event is posted only when there is a query.
                if (fragment.searchContentInput.text?.isNotEmpty() == true) {
                    fragment.viewModel.unitResult.value = Event(Unit)
                }
                fragment.viewModel.searchType = SearchTopFragment.SearchType.STAR
                fragment.updateSearchType()
                // Searches with the current text even when it is empty.
                fragment.search(fragment.searchContentInput.text.toString())
            }
            else -> {
                if (fragment.searchContentInput.text?.isNotEmpty() == true) {
                    fragment.viewModel.unitResult.value = Event(Unit)
                }
                fragment.viewModel.searchType = SearchTopFragment.SearchType.READING
                fragment.updateSearchType()
                fragment.search(fragment.searchContentInput.text.toString())
            }
        }
    }
}
