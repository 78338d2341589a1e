package jp.jallanor.models;

import kotlin.enums.a_2;

/**
 * Same as LabelGroupType but without OTHER, so "other" has no constant here.
 */
public enum NewsLabelGroupType {
    FLOWER("flower", "花組"),
    MOON("moon", "月組"),
    SNOW("snow", "雪組"),
    STAR("star", "星組"),
    COSMOS("cosmos", "宙組"),
    SPECIAL("special", "専科"),
    KENICHI("kenichi", "研究科１年");
    private static final xb.a_2 $ENTRIES;
    private final String group;
    private final String groupName;

    public static xb.a_2<NewsLabelGroupType> getEntries() {
        return $ENTRIES;
    }

    static {
        NewsLabelGroupType[] entries = values();
        $ENTRIES = a_2.a(entries);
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
