package jp.jallanor.features.search

import jp.jallanor.apis.Result
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.repositories.ApiRepository

/**
 * Empty lists and null leave the search word as the only filter.
 */
internal suspend fun getNews(searchWord: String): Result<NewsResponseModel> = ApiRepository
    .getNews(emptyList(), emptyList(), null, searchWord)
internal suspend fun SearchViewModel.getReadingMaterial(
    searchWord: String
): Result<ReadingMaterialResponseModel> {
    // Loading is shown before the request starts, even if it then fails; nothing here hides it
    // again.
    showLoading()
    return ApiRepository
        .getReadingMaterial(searchWord = searchWord)
}
internal suspend fun getRevues(searchWord: String): Result<RevuesResponseModel> = ApiRepository
    .getRevues(emptyList(), null, null, emptyList(), searchWord)
internal suspend fun getStarsByGroup(searchWord: String): Result<StarResponseModel> = ApiRepository
    .getStars(emptyList(), searchWord)
