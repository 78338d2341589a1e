package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.utils.Constants

/**
 * Only the REVUE layout kind, with home_view set (the slide readings); no limit is passed, unlike the other
 * reading loaders.
 */
internal suspend fun HomeViewModel.loadSlideReadings(): Result<ReadingMaterialResponseModel> {
    return ApiRepository.fetchReadingMaterial(
        revueFilter = null,
        groupCategory = null,
        layoutKind = listOf(Constants.ReadingLayoutKind.REVUE.content),
        connectionKeyword = null,
        revueId = null,
        starProfileId = null,
        searchWord = null,
        limit = null,
        homeView = true,
        revue = null
    )
}
