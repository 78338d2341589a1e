/*
 * Runs as a callback that routes a value by its type code: codes 0 and 1 wrap a revue id or a news
 * item in an Event on the owner's view model. Any other code treats the value as a collection list
 * and picks which of three owner views to show.
 */
package jp.jallanor.features.home.collection

import android.view.View
import app.collection.CollectionAdapter2
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.Event

class MyBestDataHandler(
    private val owner: MyBestTopFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> owner.viewModel.revueIdEvent.value = Event(p1 as String)
            1 -> owner.viewModel.newsEvent.value = Event(p1 as NewsResponseModel.News)
            else -> {
                // Unchecked cast: elements are only type-checked when myBest is read, so a list of
                // another type fails here with ClassCastException.
                val finalList = (p1 as List<CollectionModel>).filter { it.model.myBest == 1 }
                // Tests the full collectionList, not the incoming list: with my-best items in the
                // view model but none in p1, filterNone is shown instead of noDataLayout.
                if (owner.viewModel.collectionList.any { it.model.myBest == 1 }) {
                    if (finalList.isEmpty()) {
                        owner.noDataLayout.visibility = View.GONE
                        owner.list.visibility = View.GONE
                        owner.filterNone.visibility = View.VISIBLE
                    } else {
                        owner.noDataLayout.visibility = View.GONE
                        owner.list.visibility = View.VISIBLE
                        owner.filterNone.visibility = View.GONE
                        (owner.list.adapter as CollectionAdapter2).apply {
                            items = finalList
                            notifyDataSetChanged()
                        }
                    }
                } else {
                    owner.noDataLayout.visibility = View.VISIBLE
                    owner.list.visibility = View.GONE
                    owner.filterNone.visibility = View.GONE
                }
            }          
        }
    }
}
