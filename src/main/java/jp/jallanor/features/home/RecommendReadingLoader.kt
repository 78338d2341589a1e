/*
 * Fetches the recommended reading materials for home and returns the repository Result untouched;
 * it reads and writes no view model field, so storing the data is left to the caller.
 */
package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.utils.Constants

/**
 * Same layout kinds and limit as loadNewReadings, narrowed by groupCategoryList; keep both
 * layout lists in step.
 */
internal suspend fun HomeViewModel.loadRecommendReadings(groupCategoryList: List<String>): Result<ReadingMaterialResponseModel> {
    // groupCategoryList is passed on as given, so an empty list goes to fetchReadingMaterial as
    // is; the limit stays the string "6" and home view stays null.
    return ApiRepository.fetchReadingMaterial(
        revueFilter = null,
        groupCategory = groupCategoryList,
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
