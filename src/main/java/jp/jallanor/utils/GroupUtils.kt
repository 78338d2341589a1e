/*
 * Maps a category string to the group name of the StarGroupType with that category, checking the
 * listed types in order; an unmatched string yields an empty string.
 */
package jp.jallanor.utils

import jp.jallanor.models.StarGroupType

fun String.toStarGroupTypeString(): String {
    return when (this) {

        StarGroupType.FLOWER.category -> StarGroupType.FLOWER.groupName

        StarGroupType.MOON.category -> StarGroupType.MOON.groupName

        StarGroupType.SNOW.category -> StarGroupType.SNOW.groupName

        StarGroupType.STAR.category -> StarGroupType.STAR.groupName

        StarGroupType.COSMOS.category -> StarGroupType.COSMOS.groupName

        StarGroupType.SPECIAL.category -> StarGroupType.SPECIAL.groupName

        StarGroupType.KENICHI.category -> StarGroupType.KENICHI.groupName

        else -> ""
    }
}
