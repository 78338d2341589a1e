/*
 * Fetches the collection list through ApiRepository.getCollectionList with both arguments null and
 * returns the wrapped Result unchanged.
 */
package jp.jallanor.features.info.news.detail

import jp.jallanor.apis.Result
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.repositories.ApiRepository

internal suspend fun getCollectionListRequest(): Result<GetCollectionListResponseModel> {
    return ApiRepository.getCollectionList(null, null)
}
