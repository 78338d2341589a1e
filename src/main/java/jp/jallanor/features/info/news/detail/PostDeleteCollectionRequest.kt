/*
 * Wraps a single collection in a one-element list and sends it through the repository's
 * postDeleteCollectionRequest, returning that Result.
 */
package jp.jallanor.features.info.news.detail

import jp.jallanor.apis.Result
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionResponseModel

internal suspend fun postDeleteCollectionRequest(collection: CollectionRequestModel.Collection): Result<CollectionResponseModel> {
    return jp.jallanor.repositories.postDeleteCollectionRequest(arrayListOf(collection))
}
