/*
 * Builds the news and revue result lists, opens tapped stars and news items, and swaps the
 * collected adapters into the recycler. Cases 0 and 1 append a header plus item adapter, or an
 * empty-state adapter, to fragment.adapters and post unitResult. Cases 2 and 3 turn a tapped item
 * into a fragment or activity launch. The default case wraps fragment.adapters in a ConcatAdapter,
 * installs it on searchRecycler, and starts a new list for the next result.
 */
package jp.jallanor.features.search

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.ConcatAdapter
import jp.jallanor.features.info.news.NewsListAdapter
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.performance_star.performance.PerformanceAdapter
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.features.search.adapters.SearchEmptyAdapter
import jp.jallanor.features.search.adapters.SearchResultType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event
import jp.jallanor.utils.Utils
import jp.jallanor.features.search.adapters.SearchResultAdapter

/**
 * caseId is fixed per instance. Case 2 is used by StarAdapter in SearchCategoryHandler, and case 3
 * is created on each NewsListAdapter tap.
 */
class SearchResultsHandler(private val fragment: SearchTopFragment, private val caseId: Int) :
    (Any?) -> Any {
    override fun invoke(p: Any?): Any {
        when (caseId) {
            0 -> {
                // A null p or a p of another type makes this cast throw before any layout work.
                val newsResponseModel = p as NewsResponseModel

                val resultNews = newsResponseModel.news

                // News always uses the linear layout, so the type is set and the layout reset
                // before the branch.
                fragment.viewModel.layoutManagerType = SearchTopFragment.LayoutManagerType.LINEAR
                fragment.resetLayout()
                // Both a null news list and an empty one fall through to the empty-state adapter.
                if (!resultNews.isNullOrEmpty()) {
                    fragment.setListPadding(20f, 32f, 20f, 35f)
                    fragment.adapters.add(
                        SearchResultAdapter(
                            fragment.requireContext(),
                            SearchResultType.NEWS,
                            newsList = resultNews
                        )
                    )
                    // Each tap builds a new handler with case 3 and passes it the tapped item.
                    fragment.adapters.add(
                        NewsListAdapter(
                            fragment.requireContext(),
                            resultNews,
                            { SearchResultsHandler(fragment, 3).invoke(it) }
                        )
                    )
                } else {
                    fragment.setListPadding(20f, 32f, 20f, 0f)
                    fragment.adapters.add(
                        SearchEmptyAdapter(
                            fragment.requireContext(),
                            SearchEmptyAdapter.EmptyType.RESULT,
                            SearchResultType.NEWS
                        )
                    )
                }
                fragment.viewModel.unitResult.value = Event(Unit)
                return Unit
            }
            1 -> {
                val revuesResponseModel = p as RevuesResponseModel

                val resultRevues = revuesResponseModel.revue

                // Revues use a grid only when results exist; the empty state switches back to
                // linear.
                if (!resultRevues.isNullOrEmpty()) {
                    fragment.setListPadding(15f, 32f, 15f, 52f)
                    fragment.viewModel.layoutManagerType = SearchTopFragment.LayoutManagerType.GRID
                    fragment.resetLayout()
                    fragment.adapters.add(
                        SearchResultAdapter(
                            fragment.requireContext(),
                            SearchResultType.REVUE,
                            revueList = resultRevues
                        )
                    )
                    // Revue taps reach SearchCategoryHandler's default branch, which navigates to
                    // the revue with an empty tab string.
                    fragment.adapters.add(
                        PerformanceAdapter(
                            fragment.requireContext(),
                            resultRevues,
                            { SearchCategoryHandler(fragment, 4).invoke(it) }
                        )
                    )
                } else {
                    fragment.setListPadding(20f, 32f, 20f, 0f)
                    fragment.viewModel.layoutManagerType = SearchTopFragment.LayoutManagerType.LINEAR
                    fragment.resetLayout()
                    fragment.adapters.add(
                        SearchEmptyAdapter(
                            fragment.requireContext(),
                            SearchEmptyAdapter.EmptyType.RESULT,
                            SearchResultType.REVUE
                        )
                    )
                }
                fragment.viewModel.unitResult.value = Event(Unit)
                return Unit
            }
            2 -> {
                // StarAdapter hands over the tapped StarGroup.
                val starId = (p as StarResponseModel.StarGroup).id

                // Besides starId and fromSearch, ARG_NEED_POP_BACKSTACK is set to true for the
                // star detail screen.
                val starDetailFragment = PerformanceStarDetailFragment()
                val args = Bundle()
                args.putString("starId", starId)
                args.putBoolean("ARG_NEED_POP_BACKSTACK", true)
                args.putBoolean("fromSearch", true)
                starDetailFragment.arguments = args
                (fragment).showFragment(starDetailFragment)
                return Unit
            }
            3 -> {
                // Case 3 expects the single News item that NewsListAdapter hands over, not the
                // whole response.
                val newsItem = p as NewsResponseModel.News

                val newsUrlModel = Utils.getNewsUrlModel(newsItem.url)
                // Non-news links open the related revue instead of the news detail screen
                if (newsUrlModel.type != Constants.NewsUrlType.NEWS) {
                    // The parsed URL supplies both the revue id and the tab, taken from the URL
                    // type's tab value.
                    fragment.navigateToRevue(newsUrlModel.revueId, newsUrlModel.type.tab)
                } else {
                    val intent = Intent(fragment.requireContext(), NewsDetailActivity::class.java)
                    // putExtra takes the News object itself, so the type must be Parcelable or
                    // Serializable for this overload to compile.
                    intent.putExtra("PARAM_DATA", newsItem)
                    fragment.requireActivity().startActivity(intent)
                }

                return Unit
            }
            else -> {
                // Shows the collected adapters and starts a fresh list for the next result
                val concatAdapter = ConcatAdapter(fragment.adapters)
                // The fragment keeps a reference to the adapter it has just installed on the
                // recycler.
                fragment.concatAdapter = concatAdapter
                fragment.searchRecycler.adapter = concatAdapter
                // Replacing the list rather than clearing it leaves the list given to the
                // ConcatAdapter untouched; the next result's adapters go into the new list.
                fragment.adapters = ArrayList()
                return Unit
            }
        }
    }
}
