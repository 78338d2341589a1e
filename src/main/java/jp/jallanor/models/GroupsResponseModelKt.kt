/*
 * Maps each category string to its StarGroupType group name, in order; a null source yields an
 * empty list.
 */
@file:JvmName("GroupsResponseModelKt")

package jp.jallanor.models

fun starGroupTypeCategoryToGroupName(source: List<String>?): List<String> {
    val result: MutableList<String> = mutableListOf()

    source?.forEach {
        val category = StarGroupType.values().find { starGroupType -> starGroupType.category == it }
        // Unmatched entries become empty strings, so positions stay aligned with the input.
        result.add(category?.groupName ?: "")
    }
    return result
}
