/*
 * Requests the other revues with the same empty filters as the main request in getRevues.
 */
package jp.jallanor.features.performance_star.performance

import jp.jallanor.apis.Result
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.repositories.ApiRepository

suspend fun PerformanceTopViewModel.getOtherRevues(): Result<RevuesResponseModel> =
    ApiRepository.getRevues(emptyList(), null, "other", emptyList(), null)
