package jp.jallanor.models

import json.JsonName

/**
 * Both total and the star_groups list are nullable, so callers must handle either being missing.
 */
data class StarResponseModel(val total: Int?, @JsonName("star_groups") val starGroup: List<StarGroup>?) {
    data class StarGroup(
        val id: String?,
        @JsonName("small_url") val smallUrl: String?,
        val name: String?,
        @JsonName("alphabet_name") val alphabetName: String?,
        @JsonName("group_category") val groupCategory: String?,
    )
}
