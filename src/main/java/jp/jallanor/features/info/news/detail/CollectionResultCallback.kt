/*
 * Turns a refreshed collection list into a result the user sees, after a collection add or delete.
 * It stores the list in DataRepository and refreshes the collected state on the calling view
 * model. It then maps the result string of the earlier add or delete response to a
 * CollectionResponsesResult event and hides the loading dialog. The type flag picks which view
 * model baseViewModel must be: 0 expects NewsDetailViewModel and any other value expects
 * ReadingViewModel, so the wrong pairing fails at the cast.
 */
package jp.jallanor.features.info.news.detail

import jp.jallanor.features.reading.ReadingViewModel
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.base.BaseViewModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants.CollectionResponsesResult
import jp.jallanor.utils.Event

class CollectionResultCallback(
    private val baseViewModel: BaseViewModel,
    private val model: CollectionResponseModel,
    private val add: Boolean,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // p1 must be a GetCollectionListResponseModel; any other value, including null, makes this
        // cast throw.
        val collections = p1 as GetCollectionListResponseModel
        // The shared list is replaced on every call, before either view model is touched.
        DataRepository.collectionListResponse = collections
        when (type) {
            0 -> {
                val viewModel = baseViewModel as NewsDetailViewModel
                viewModel.updateCollectedState()
                // Only the first entry of the add or delete response's resultList is read. An
                // empty list throws IndexOutOfBoundsException and another entry type throws
                // ClassCastException. Either one happens after the state refresh but before any
                // event is posted, so hideLoadingDialog is not reached.
                val result = (model.resultList[0] as CollectionResponseModel.CollectionResultList).result
                // A result string that matches none of the four contents posts no event, but the
                // loading dialog is still hidden below.
                if (result == CollectionResponsesResult.DELETED.content) {
                    viewModel.collectionResponse.value =
                        Event(CollectionResponsesResult.DELETED)
                } else if (result == CollectionResponsesResult.DUPLICATED.content) {
                    viewModel.collectionResponse.value =
                        Event(CollectionResponsesResult.DUPLICATED)
                } else if (result == CollectionResponsesResult.EXPIRED.content) {
                    viewModel.collectionResponse.value =
                        Event(CollectionResponsesResult.EXPIRED)
                } else if (result == CollectionResponsesResult.NOT_EXIST.content) {
                    // 存在しない場合は追加時と削除時で通知する結果を変える
                    if (add) {
                        // For example, adding an item the server reports as NOT_EXIST shows the
                        // EXPIRED outcome, while deleting one shows DELETED, the same as a normal
                        // delete.
                        viewModel.collectionResponse.value =
                            Event(CollectionResponsesResult.EXPIRED)
                    } else {
                        viewModel.collectionResponse.value =
                            Event(CollectionResponsesResult.DELETED)
                    }
                }
                viewModel.hideLoadingDialog()
            }
            else -> {
                // Same mapping as the type 0 branch. Here the refresh is keyed by the view model's
                // materialId and events go to collectionResults instead of collectionResponse.
                val viewModel = baseViewModel as ReadingViewModel
                viewModel.updateCollectionState(viewModel.materialId)
                val result = (model.resultList[0] as CollectionResponseModel.CollectionResultList).result
                if (result == CollectionResponsesResult.DELETED.content) {
                    viewModel.collectionResults.value = Event(CollectionResponsesResult.DELETED)
                } else if (result == CollectionResponsesResult.DUPLICATED.content) {
                    viewModel.collectionResults.value = Event(CollectionResponsesResult.DUPLICATED)
                } else if (result == CollectionResponsesResult.EXPIRED.content) {
                    viewModel.collectionResults.value = Event(CollectionResponsesResult.EXPIRED)
                } else if (result == CollectionResponsesResult.NOT_EXIST.content) {
                    // 存在しない場合は追加時と削除時で通知する結果を変える
                    if (add) {
                        viewModel.collectionResults.value = Event(CollectionResponsesResult.EXPIRED)
                    } else {
                        viewModel.collectionResults.value = Event(CollectionResponsesResult.DELETED)
                    }
                }
                viewModel.hideLoadingDialog()
            }
        }
    }
}
