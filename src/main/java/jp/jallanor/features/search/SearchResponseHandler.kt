/*
 * Callback for search responses. caseId picks which response model p is cast to and which LiveData
 * on the view model gets it. In every case the query is saved to history first, and then the
 * result is wrapped in an Event and published.
 */
package jp.jallanor.features.search

import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.utils.Event

/**
 * searchQuery is captured when the callback is built, so history records the query that was sent
 * even if the input changes before the response arrives.
 */
class SearchResponseHandler(private val viewModel: SearchViewModel, private val searchQuery: String, private val caseId: Int) : (Any?) -> Unit {

    override fun invoke(p: Any?) {

        when (caseId) {
            0 -> {
                val revuesResponseModel = p as RevuesResponseModel
                // History is written only when a response reaches this callback.
                viewModel.saveSearchHistory(searchQuery)
                viewModel.revueResult.value = Event(revuesResponseModel)
                return
            }
            1 -> {
                val starResponseModel = p as StarResponseModel
                viewModel.saveSearchHistory(searchQuery)
                viewModel.starResult.value = Event(starResponseModel)
                return
            }
            else -> {
                val newsResponseModel = p as NewsResponseModel
                viewModel.saveSearchHistory(searchQuery)
                viewModel.newsResult.value = Event(newsResponseModel)
                return
            }
        }
    }
}
