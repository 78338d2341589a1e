/*
 * Routes one kind of callback from the collection list, chosen by the type code fixed at
 * construction, into the given MyBestListFragment. Types 0 and 1 wrap the parameter in a one-shot
 * Event on the fragment's view model. Every other type takes a whole collection list and decides
 * which of the fragment's three views is shown: the list, the empty-data layout or the filter-none
 * layout.
 */
package jp.jallanor.features.home.collection

import android.view.View
import app.collection.CollectionAdapter
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.Event

class CollectionListHandler(
    val fragment: MyBestListFragment,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (type) {
            0 -> {
                val id: String = param as String
                fragment.viewModel.revueIdEvent.value = Event(id)
            }
            1 -> {
                val news: NewsResponseModel.News = param as NewsResponseModel.News
                fragment.viewModel.newsEvent.value = Event(news)
            }
            else -> {
                // The parameter must be a List<CollectionModel>, and only entries whose
                // model.myBest equals 0 are kept for display.
                val collections: List<CollectionModel> = param as List<CollectionModel>
                val myBestCollections: List<CollectionModel> =
                    collections.filter { it.model.myBest == 0 }
                // The outer check reads the view model's full collectionList, not the parameter.
                // For example, if collectionList holds one myBest 0 entry but the passed list
                // holds none, the filter-none view shows. If collectionList holds none at all, the
                // no-data layout shows, whatever was passed.
                if (fragment.viewModel.collectionList.any { it.model.myBest == 0 }) {
                    if (myBestCollections.isEmpty()) {
                        fragment.noDataLayout.visibility = View.GONE
                        fragment.list.visibility = View.GONE
                        fragment.filterNone.visibility = View.VISIBLE
                    } else {
                        fragment.noDataLayout.visibility = View.GONE
                        fragment.list.visibility = View.VISIBLE
                        // Only this branch hands the subset to the adapter, so the other two
                        // branches leave its previous contents in place while hiding it.
                        fragment.filterNone.visibility = View.GONE
                        (fragment.list.adapter as CollectionAdapter).setCollections(myBestCollections)
                    }
                } else {
                    fragment.noDataLayout.visibility = View.VISIBLE
                    fragment.list.visibility = View.GONE
                    fragment.filterNone.visibility = View.GONE
                }
            }
        }
    }
}
