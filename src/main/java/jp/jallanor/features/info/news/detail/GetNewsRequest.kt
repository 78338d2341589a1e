/*
 * Fetches news through ApiRepository.fetchNews with two empty lists and two nulls, returning the
 * Result; the share button uses it when no title is loaded.
 */
package jp.jallanor.features.info.news.detail

import jp.jallanor.apis.Result
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchNews

internal suspend fun getNewsRequest(): Result<NewsResponseModel> {
    return ApiRepository.fetchNews(emptyList(), emptyList(), null, null)
}
