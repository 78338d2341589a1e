/*
 * Staggered grid layout manager that always reports auto-measure as on, so the list can size
 * itself to its items' wrapped content.
 */
package jp.jallanor.features.home.adapters;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class HomeMyBestAdapter$onBindViewHolder$3 extends StaggeredGridLayoutManager {
    public HomeMyBestAdapter$onBindViewHolder$3(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public final boolean isAutoMeasureEnabled() {
        return true;
    }
}
