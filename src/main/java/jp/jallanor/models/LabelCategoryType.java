/*
 * Lists the label categories, each pairing a lowercase key string with a Japanese display name.
 * All constants are exposed as a Kotlin EnumEntries list in declaration order.
 */
package jp.jallanor.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LabelCategoryType {
    IMPORTANT("important", "重要"),
    REVUE("revue", "公演"),
    STAR("star", "スター"),
    MEDIA("media", "放送・配信"),
    GOODS("goods", "商品"),
    THEATER_STORE("theater_store", "劇場・店舗"),
    FRIENDS("friends", "会員サービス"),
    OTHER("other", "その他");
    /**
     * Filled once by the static block below and afterwards only read through getEntries.
     */
    private static final EnumEntries<LabelCategoryType> $ENTRIES;
    private final String category;
    private final String categoryName;

    public static EnumEntries<LabelCategoryType> getEntries() {
        return $ENTRIES;
    }

    static {
        // Enum constants are created before this block runs, so values() already holds all eight.
        LabelCategoryType[] entries = values();
        $ENTRIES = EnumEntriesKt.enumEntries(entries);
    }

    LabelCategoryType(String category, String categoryName) {
        this.category = category;
        this.categoryName = categoryName;
    }

    public final String getCategory() {
        return category;
    }

    public final String getCategoryName() {
        return categoryName;
    }
}
