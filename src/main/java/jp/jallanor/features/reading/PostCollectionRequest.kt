/*
 * Posts one collection entry as a one-item list; the qualified call targets the repository
 * function, not this extension.
 */
package jp.jallanor.features.reading

import jp.jallanor.apis.Result
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionResponseModel

suspend fun ReadingViewModel.postCollectionRequest(collection: CollectionRequestModel.Collection): Result<CollectionResponseModel> =
    jp.jallanor.repositories.postCollectionRequest(arrayListOf(collection))
