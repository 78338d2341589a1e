package jp.jallanor.features.info.news.detail

import jp.jallanor.apis.Result
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.ApiRepository

internal suspend fun getNewsRequest(): Result<NewsResponseModel> {
    // Always asks for news with two empty lists and two nulls.
    return ApiRepository.getNews(emptyList(), emptyList(), null, null)
}
