package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.ReadingMaterialResponseModel

/**
 * All ten arguments are forwarded in order; several are same-typed Strings, so keep this list
 * aligned with getReadingMaterial. Filters not given are null and left out of the request.
 */
suspend fun ApiRepository.fetchReadingMaterial(
    revueFilter: String? = null,
    groupCategory: List<String>? = null,
    layoutKind: List<String>? = null,
    connectionKeyword: String? = null,
    revueId: String? = null,
    starProfileId: String? = null,
    searchWord: String? = null,
    limit: String? = null,
    homeView: Boolean? = null,
    revue: String? = null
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
