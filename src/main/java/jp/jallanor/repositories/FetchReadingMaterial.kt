package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.ReadingMaterialResponseModel

/**
 * All ten arguments are forwarded in order; several are same-typed Strings, so keep this list
 * aligned with getReadingMaterial.
 */
suspend fun ApiRepository.fetchReadingMaterial(
    revueFilter: String?,
    groupCategory: List<String>?,
    layoutKind: List<String>?,
    connectionKeyword: String?,
    revueId: String?,
    starProfileId: String?,
    searchWord: String?,
    limit: String?,
    homeView: Boolean?,
    revue: String?
): Result<ReadingMaterialResponseModel> = RetrofitManager.getReadingMaterial(
    revueFilter,
    groupCategory,
    layoutKind,
    connectionKeyword,
    revueId,
    starProfileId,
    searchWord,
    limit,
    homeView,
    revue
)
