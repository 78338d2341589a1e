/*
 * Selection state for one recommendation row; position is fixed and selected starts false.
 */
package jp.jallanor.features.recommend;

public final class RecommendItem {
    public final int position;
    public boolean selected;

    public RecommendItem(int position2) {
        this.position = position2;
        this.selected = false;
    }
}
