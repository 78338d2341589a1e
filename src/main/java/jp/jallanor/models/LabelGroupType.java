/*
 * Lists eight groups, each with a lowercase key and a Japanese display name, ending with OTHER.
 * getEntries returns them as a Kotlin EnumEntries list.
 */
package jp.jallanor.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LabelGroupType {
    FLOWER("flower", "花組"),
    MOON("moon", "月組"),
    SNOW("snow", "雪組"),
    STAR("star", "星組"),
    COSMOS("cosmos", "宙組"),
    SPECIAL("special", "専科"),
    KENICHI("kenichi", "研究科１年"),
    OTHER("other", "その他");
    /**
     * Built once in the static block from values(), so its order follows the constant declarations
     * above.
     */
    private static final EnumEntries<LabelGroupType> $ENTRIES;
    private final String group;
    private final String groupName;

    public static EnumEntries<LabelGroupType> getEntries() {
        return $ENTRIES;
    }

    static {
        LabelGroupType[] entries = values();
        $ENTRIES = EnumEntriesKt.enumEntries(entries);
    }

    LabelGroupType(String group, String groupName) {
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
