/*
 * Builds the home request for new reading materials and hands the repository Result back
 * unchanged; it reads and writes no field of the view model, so the caller stores the data.
 */
package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.utils.Constants

/**
 * Same seven layout kinds and limit as loadRecommendReadings, but with no group filter;
 * REVUE is left to loadSlideReadings.
 */
internal suspend fun HomeViewModel.loadNewReadings(): Result<ReadingMaterialResponseModel> {
    // The limit goes as the string "6", and every narrowing argument (revue, star profile,
    // keyword, search word, home view) is null.
    return ApiRepository.fetchReadingMaterial(
        revueFilter = null,
        groupCategory = null,
        layoutKind = listOf(
            Constants.ReadingLayoutKind.GENERAL.content,
            Constants.ReadingLayoutKind.CORRELATION.content,
            Constants.ReadingLayoutKind.CAST_VOICE.content,
            Constants.ReadingLayoutKind.GALLERY.content,
            Constants.ReadingLayoutKind.MOVIE.content,
            Constants.ReadingLayoutKind.STAR.content,
            Constants.ReadingLayoutKind.BACK_NUMBER.content
        ),
        connectionKeyword = null,
        revueId = null,
        starProfileId = null,
        searchWord = null,
        limit = "6",
        homeView = null,
        revue = null
    )
}
