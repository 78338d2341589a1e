/*
 * Requests deletion of one collection entry, sent as a one-item list to the repository function of
 * the same name.
 */
package jp.jallanor.features.reading

import jp.jallanor.apis.Result
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionResponseModel

suspend fun ReadingViewModel.postDeleteCollectionRequest(collection: CollectionRequestModel.Collection): Result<CollectionResponseModel> =
    jp.jallanor.repositories.postDeleteCollectionRequest(arrayListOf(collection))
