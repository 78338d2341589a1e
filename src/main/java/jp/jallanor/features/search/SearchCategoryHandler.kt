/*
 * Turns category search results into list adapters, and handles taps on those results. Cases 0 and
 * 1 read star or collection results, pick a layout type and padding, and append a header or
 * empty-state adapter to fragment.adapters before posting unitResult. SearchResultsHandler's
 * default case later wraps that list in a ConcatAdapter and then replaces it with a new list.
 * Cases 2, 3 and the default case handle a tapped item: they rerun a search, open a reading
 * screen, or navigate to a revue.
 */
package jp.jallanor.features.search

import android.os.Bundle
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.search.adapters.SearchEmptyAdapter
import jp.jallanor.features.search.adapters.SearchResultType
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.utils.Event
import adapters.CollectionAdapter
import jp.jallanor.features.search.adapters.SearchResultAdapter
import adapters.StarAdapter

/**
 * caseId is fixed at construction and picks one branch for every call; each branch returns Unit.
 * Instances built with case 3 serve collection taps, and instances built with case 4 reach the
 * default branch for PerformanceAdapter taps.
 */
class SearchCategoryHandler(private val fragment: SearchTopFragment, private val caseId: Int) :
    (Any?) -> Any {

    override fun invoke(p: Any?): Any {
        when (caseId) {
            0 -> {
                // The cast is unchecked, so a null p or a p of another type throws here, before
                // any layout change.
                val starResponseModel = p as StarResponseModel
                val resultStarGroup = starResponseModel.starGroup

                // Star searches use the linear layout whether or not anything was found, so the
                // type is set once, ahead of the branch.
                fragment.viewModel.layoutManagerType = SearchTopFragment.LayoutManagerType.LINEAR
                fragment.resetLayout()
                // isNullOrEmpty sends a null starGroup and an empty list alike to the empty-state
                // branch.
                if (!resultStarGroup.isNullOrEmpty()) {
                    fragment.setListPadding(20f, 32f, 20f, 66f)
                    // The header adapter is added before the StarAdapter, and ConcatAdapter shows
                    // adapters in list order, so the header sits above the stars.
                    fragment.adapters.add(
                        SearchResultAdapter(
                            fragment.requireContext(),
                            SearchResultType.STAR,
                            starList = resultStarGroup
                        )
                    )
                    // A tapped star is routed to SearchResultsHandler case 2, which opens the star
                    // detail screen.
                    fragment.adapters.add(
                        StarAdapter(
                            fragment.requireContext(),
                            resultStarGroup,
                            SearchResultsHandler(fragment, 2)
                        )
                    )
                } else {
                    fragment.setListPadding(20f, 32f, 20f, 0f)
                    fragment.adapters.add(
                        SearchEmptyAdapter(
                            fragment.requireContext(),
                            SearchEmptyAdapter.EmptyType.RESULT,
                            SearchResultType.STAR
                        )
                    )
                }
                // This is posted only after the adapters for this result have been appended.
                fragment.viewModel.unitResult.value = Event(Unit)
                return Unit
            }
            1 -> {
                // Only the List type is checked at runtime; the CollectionModel element type is
                // not verified by this cast.
                val scrapbooks = p as List<CollectionModel>

                // Unlike case 0, the layout depends on the outcome: staggered grid for
                // collections, linear for the empty state.
                if(scrapbooks.isNotEmpty()) {
                    fragment.setListPadding(14f, 32f, 14f ,59f)
                    // Collection taps come back to case 3 of this class, which casts its argument
                    // to a String material id.
                    val collectionAdapter =
                        CollectionAdapter(
                            scrapbooks,
                            fragment.requireContext(),
                            SearchCategoryHandler(fragment, 3)
                        )
                    fragment.viewModel.layoutManagerType = SearchTopFragment.LayoutManagerType.STAGGERED_GRID
                    fragment.resetLayout()
                    fragment.adapters.add(collectionAdapter)
                }
                else {
                    // The empty state for collections is labelled with the READING result type.
                    fragment.setListPadding(20f, 32f, 20f ,0f)
                    fragment.viewModel.layoutManagerType = SearchTopFragment.LayoutManagerType.LINEAR
                    fragment.resetLayout()
                    fragment.adapters.add(
                        SearchEmptyAdapter(
                            fragment.requireContext(),
                            SearchEmptyAdapter.EmptyType.RESULT,
                            SearchResultType.READING
                        )
                    )
                }
                fragment.viewModel.unitResult.value = Event(Unit)
                return Unit
            }
            2 -> {
                // The same string fills the input and drives the search, so the visible query
                // matches the one that was run.
                val searchId = p as String
                fragment.searchContentInput.setText(searchId)
                fragment.search(searchId)
                return Unit
            }
            3 -> {
                val materialId = p as String

                // The reading screen gets the material id plus a fromSearch flag through its
                // arguments Bundle.
                val readingDetailFragment = ReadingFragment()
                val args = Bundle()
                args.putString("ARG_READING_MATERIAL_ID", materialId)
                args.putBoolean("fromSearch", true)
                readingDetailFragment.arguments = args
                (fragment).showFragment(readingDetailFragment)
                return Unit
            }
            else -> {
                // Any caseId outside 0–3 lands here, including the 4 used for PerformanceAdapter
                // taps; the tab argument is passed as an empty string.
                val revueId = p as String
                (fragment).navigateToRevue(revueId, "")
                return Unit
            }
        }
    }
}
