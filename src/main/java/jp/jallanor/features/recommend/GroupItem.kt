/*
 * A selectable group option with an icon resource, a display name and a mutable selected flag that
 * starts false. defaultGroups builds new, unselected items for six StarGroupType entries on every
 * call.
 */
package jp.jallanor.features.recommend

import jp.jallanor.models.StarGroupType

class GroupItem(val icon: Int, val name: String) {
    var selected = false

    object GroupItemDefaults {
        fun defaultGroups(): List<GroupItem> {
            return listOf(
                GroupItem(StarGroupType.FLOWER.icon, StarGroupType.FLOWER.groupName),
                GroupItem(StarGroupType.MOON.icon, StarGroupType.MOON.groupName),
                GroupItem(StarGroupType.SNOW.icon, StarGroupType.SNOW.groupName),
                GroupItem(StarGroupType.STAR.icon, StarGroupType.STAR.groupName),
                GroupItem(StarGroupType.COSMOS.icon, StarGroupType.COSMOS.groupName),
                GroupItem(StarGroupType.SPECIAL.icon, StarGroupType.SPECIAL.groupName),
            )
        }
    }
}
