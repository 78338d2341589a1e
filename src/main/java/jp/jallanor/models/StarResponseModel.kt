/*
 * Models a star list response: a nullable total plus the list of groups read from the star_groups
 * key.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class StarResponseModel(val total: Int?, @SerializedName("star_groups") val starGroup: List<StarGroup>?) {
    /**
     * All group fields are nullable, so a key missing from the JSON leaves that field null.
     */
    data class StarGroup(
        val id: String?,
        @SerializedName("small_url") val smallUrl: String?,
        val name: String?,
        @SerializedName("alphabet_name") val alphabetName: String?,
        @SerializedName("group_category") val groupCategory: String?,
    )
}
