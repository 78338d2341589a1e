/*
 * Groups a star profile with revue and reading-material responses, each possibly null.
 */
package jp.jallanor.models

data class PerformanceStarDetailInfoModel(
    val starProfile: StarProfile?,
    val revuesResponseModel: RevuesResponseModel?,
    val readingMaterialResponseModel: ReadingMaterialResponseModel?,
)
