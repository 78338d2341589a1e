/*
 * Lists seven groups, each bundling a lowercase key, a drawable ID for its icon, a Japanese
 * display name and a color resource ID for that icon. getEntries exposes them as a Kotlin
 * EnumEntries list in declaration order.
 */
package jp.jallanor.models;

import jp.jallanor.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The constructor takes key, icon, name, then color, so strings and ints alternate. Swapping the
 * icon and color IDs still compiles. KENICHI uses ic_jallanor and gold rather than a
 * group-specific pair.
 */
public enum StarGroupType {
    FLOWER("flower", R.drawable.ic_flower, "花組", R.color.group_icon_color_flower),
    MOON("moon", R.drawable.ic_moon, "月組", R.color.group_icon_color_moon),
    SNOW("snow", R.drawable.ic_snow, "雪組", R.color.group_icon_color_snow),
    STAR("star", R.drawable.ic_star, "星組", R.color.group_icon_color_star),
    COSMOS("cosmos", R.drawable.ic_cosmos, "宙組", R.color.group_icon_color_cosmos),
    SPECIAL("special", R.drawable.ic_special, "専科", R.color.group_icon_color_special),
    KENICHI("kenichi", R.drawable.ic_jallanor, "研究科１年", R.color.gold);
    private static final EnumEntries<StarGroupType> $ENTRIES;
    /**
     * Despite its name this holds the group key, such as "flower" for FLOWER, and getCategory
     * returns it.
     */
    private final String category;
    private final String groupName;
    private final int icon;
    /**
     * A color resource ID from R.color, not an ARGB value; it has to be resolved through Android
     * resources before it can be used as a color.
     */
    private final int iconColorId;

    public static EnumEntries<StarGroupType> getEntries() {
        return $ENTRIES;
    }

    static {
        // Runs after all seven constants are constructed, so values() is complete here.
        StarGroupType[] entries = values();
        $ENTRIES = EnumEntriesKt.enumEntries(entries);
    }

    StarGroupType(String category2, int icon2, String groupName2, int iconColorId2) {
        category = category2;
        icon = icon2;
        groupName = groupName2;
        iconColorId = iconColorId2;
    }

    public final int getIconColorId() {
        return iconColorId;
    }

    public final String getCategory() {
        return category;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final int getIcon() {
        return icon;
    }
}
