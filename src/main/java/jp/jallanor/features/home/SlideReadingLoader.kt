package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Constants

/**
 * Only the REVUE layout kind, with isSlideData set; no lower value is passed, unlike the other
 * reading loaders.
 */
internal suspend fun HomeViewModel.loadSlideReadings(): Result<ReadingMaterialResponseModel?> {
    return ApiRepository.getReadingMaterials(
        listLayoutKinds = listOf(Constants.ReadingLayoutKind.REVUE.content),
        isSlideData = true
    )
}
