/*
 * Top-level request helpers, one per search kind; each passes only the search word to its
 * repository call, with every other filter empty or null. getReadingMaterial alone extends
 * SearchViewModel, because it shows the loading indicator itself before the request.
 */
package jp.jallanor.features.search

import jp.jallanor.apis.Result
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchNews
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.repositories.getRevuesRequest
import jp.jallanor.repositories.getStarsRequest

internal suspend fun getNews(searchWord: String): Result<NewsResponseModel> = ApiRepository
    .fetchNews(emptyList(), emptyList(), null, searchWord)
internal suspend fun SearchViewModel.getReadingMaterial(
    searchWord: String
): Result<ReadingMaterialResponseModel> {
    // The indicator is shown before the request suspends, so it covers the whole fetch; nothing
    // here hides it.
    showLoading()
    return ApiRepository
        .fetchReadingMaterial(null, null, null, null, null, null, searchWord, null, null, null)
}
internal suspend fun getRevues(searchWord: String): Result<RevuesResponseModel> =
    getRevuesRequest(emptyList(), "", "", "", null, emptyList(), searchWord)
internal suspend fun getStarsByGroup(searchWord: String): Result<StarResponseModel> =
    getStarsRequest(emptyList(), searchWord)
