/*
 * Handles the refreshed collection list after a my-best add or delete. It stores the list in
 * DataRepository and rechecks the current revue. It then turns the first result code of the
 * earlier add/delete response into a collection event and finally hides the loading dialog.
 */
package jp.jallanor.features.performance_star.performance.detail

import jp.jallanor.utils.Event
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants.CollectionResponsesResult

class CollectionResultCallback(
    val viewModel: PerformanceInformationViewModel,
    val response: CollectionResponseModel,
    val duplicateOnMissing: Boolean
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The cast throws ClassCastException on any other payload, including null, and
        // hideLoadingDialog is then never reached.
        p1 as GetCollectionListResponseModel
        DataRepository.collectionListResponse = p1
        viewModel.checkRevueInCollection(viewModel.revueId)
        // Only the first entry is read, so an empty resultList throws here. A code matching none
        // of the four constants leaves collectionResult unchanged, but the dialog is still hidden.
        val result = response.resultList[0].result
        val bool = result == CollectionResponsesResult.DELETED.content
        val collectionResult = viewModel.collectionResult
        if (bool) {
            collectionResult.value = Event(CollectionResponsesResult.DELETED)
        } else if (result == CollectionResponsesResult.DUPLICATED.content) {
            collectionResult.value = Event(CollectionResponsesResult.DUPLICATED)
        } else if (result == CollectionResponsesResult.EXPIRED.content) {
            collectionResult.value = Event(CollectionResponsesResult.EXPIRED)
        } else if (result == CollectionResponsesResult.NOT_EXIST.content) {
            if (!duplicateOnMissing) {
                collectionResult.value = Event(CollectionResponsesResult.DELETED)
            } else {
                collectionResult.value = Event(CollectionResponsesResult.EXPIRED)
            }
        }
        viewModel.hideLoadingDialog()
    }
}
