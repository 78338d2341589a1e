/*
 * Lists the same seven group keys and Japanese names as LabelGroupType, without OTHER. getEntries
 * exposes them as a Kotlin EnumEntries list.
 */
package jp.jallanor.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NewsLabelGroupType {
    FLOWER("flower", "花組"),
    MOON("moon", "月組"),
    SNOW("snow", "雪組"),
    STAR("star", "星組"),
    COSMOS("cosmos", "宙組"),
    SPECIAL("special", "専科"),
    KENICHI("kenichi", "研究科１年");
    /**
     * Set once in the static block from values(), so a constant added above appears here in the
     * same position.
     */
    private static final EnumEntries<NewsLabelGroupType> $ENTRIES;
    private final String group;
    private final String groupName;

    public static EnumEntries<NewsLabelGroupType> getEntries() {
        return $ENTRIES;
    }

    static {
        NewsLabelGroupType[] entries = values();
        $ENTRIES = EnumEntriesKt.enumEntries(entries);
    }

    NewsLabelGroupType(String group, String groupName) {
        this.group = group;
        this.groupName = groupName;
    }

    public final String getGroup() {
        return group;
    }

    public final String getGroupName() {
        return groupName;
    }
}
