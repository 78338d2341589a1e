/*
 * Fetches the revues of getCurrentYears() for the home slide, passing null where loadPerformances
 * passes "main".
 */
package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.getCurrentYears

internal suspend fun HomeViewModel.loadSlidePerformances(): Result<RevuesResponseModel> {
    return ApiRepository.getRevues(getCurrentYears(), null, null, emptyList(), null)
}
