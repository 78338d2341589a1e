/*
 * Fetches news filtered by the given categories, revue id and search word; the fifth getNews
 * argument is passed as null.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.NewsResponseModel

suspend fun ApiRepository.fetchNews(
    groupCategory: List<String>?,
    infoCategory: List<String>?,
    revueId: String?,
    searchWord: String?
): Result<NewsResponseModel> =
    RetrofitManager.getNews(groupCategory, infoCategory, revueId, searchWord, null)
