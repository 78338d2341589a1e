/*
 * Asks getRevues for the revues of getCurrentYears() with "main" set, returning its Result
 * unchanged.
 */
package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.getCurrentYears

internal suspend fun HomeViewModel.loadPerformances(): Result<RevuesResponseModel> {
    return ApiRepository.getRevues(getCurrentYears(), null, "main", emptyList(), null)
}
