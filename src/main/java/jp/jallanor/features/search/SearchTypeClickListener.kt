/*
 * Click handler for the search type choices. Case 0 only dismisses the dialog, case 1 switches to
 * REVUES, and every other case switches to NEWS; both switches rerun the search with the current
 * input.
 */
package jp.jallanor.features.search

import android.view.View
import jp.jallanor.utils.Event

class SearchTypeClickListener(private val fragment: SearchTopFragment, private val caseId: Int) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (caseId) {
            0 -> {
                // searchDialog is nullable, so a click without a dialog does nothing.
                fragment.searchDialog?.dismiss()
            }
            1 -> {
                // unitResult is posted only when the input holds text; a null Editable counts as
                // empty.
                if (fragment.searchContentInput.text?.isNotEmpty() == true) {
                    fragment.viewModel.unitResult.value = Event(Unit)
                }
                // The new type is stored on the view model before updateSearchType and search are
                // called.
                fragment.viewModel.searchType = SearchTopFragment.SearchType.REVUES
                fragment.updateSearchType()
                fragment.search(fragment.searchContentInput.text.toString())
            }
            else -> {
                if (fragment.searchContentInput.text?.isNotEmpty() == true) {
                    fragment.viewModel.unitResult.value = Event(Unit)
                }
                fragment.viewModel.searchType = SearchTopFragment.SearchType.NEWS
                fragment.updateSearchType()
                fragment.search(fragment.searchContentInput.text.toString())
            }
        }
    }
}
