/*
 * Lists product kinds, each carrying a lowercase key, a Japanese display name and a drawable
 * resource ID for its icon. All four constants are exposed as a Kotlin EnumEntries list.
 */
package jp.jallanor.models;

import jp.jallanor.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProductKind {
    PRODUCT("product", "商品", R.drawable.ic_product),
    BROADCAST("broadcast", "放送", R.drawable.ic_broadcast),
    MUSIC_STREAM("music_stream", "音楽配信", R.drawable.ic_music_stream),
    MOVIE_STREAM("movie_stream", "動画配信", R.drawable.ic_movie_stream);
    private static final EnumEntries<ProductKind> $ENTRIES;
    /**
     * Holds an R.drawable ID, not a loaded image; it must be resolved through Android resources to
     * get a Drawable.
     */
    private final int iconRes;
    private final String kind;
    private final String kindName;

    public static EnumEntries<ProductKind> getEntries() {
        return $ENTRIES;
    }

    static {
        ProductKind[] entries = values();
        $ENTRIES = EnumEntriesKt.enumEntries(entries);
    }

    /**
     * Arguments are positional: key, display name, then icon ID, matching the order in each
     * constant above.
     */
    ProductKind(String kind, String kindName, int iconRes) {
        this.kind = kind;
        this.kindName = kindName;
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final String getKind() {
        return kind;
    }

    public final String getKindName() {
        return kindName;
    }
}
