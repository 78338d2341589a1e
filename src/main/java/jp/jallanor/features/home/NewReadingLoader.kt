package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Constants

/**
 * Same seven layout kinds and lower value as loadRecommendReadings, but with no group filter;
 * REVUE is left to loadSlideReadings.
 */
internal suspend fun HomeViewModel.loadNewReadings(): Result<ReadingMaterialResponseModel?> {
    return ApiRepository.getReadingMaterials(
        listLayoutKinds = listOf(
            Constants.ReadingLayoutKind.GENERAL.content,
            Constants.ReadingLayoutKind.CORRELATION.content,
            Constants.ReadingLayoutKind.CAST_VOICE.content,
            Constants.ReadingLayoutKind.GALLERY.content,
            Constants.ReadingLayoutKind.MOVIE.content,
            Constants.ReadingLayoutKind.STAR.content,
            Constants.ReadingLayoutKind.BACK_NUMBER.content
        ),
        lower = "6"
    )
}
