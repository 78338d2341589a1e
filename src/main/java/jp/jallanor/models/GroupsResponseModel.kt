/*
 * Models a groups response whose groups each carry a category string and stars; the category maps
 * to a StarGroupType.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class GroupsResponseModel(
    val total: Int?,
    val groups: List<Group>?
) {

    data class Group(
        @SerializedName("group_category") val groupCategory: String?,
        val explanation: String?,
        val star: List<Star>
    ) {
        /**
         * Picks the first StarGroupType whose category equals groupCategory; a null or unmatched
         * category falls back to FLOWER.
         */
        fun getStarGroupType(): StarGroupType = StarGroupType.values().find { it.category == groupCategory } ?: StarGroupType.FLOWER

        data class Star(
            val id: String?,
            @SerializedName("small_url") val smallUrl: String?,
            val title: String?,
            val name: String?
        )
    }
}
