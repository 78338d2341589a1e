/*
 * Linear layout manager that passes its orientation straight to LinearLayoutManager and reports
 * that it cannot scroll vertically.
 */
package jp.jallanor.features.performance_star.performance.detail.adapters;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class PerformanceInformationAdapter$initRecyclerViewLayoutManager$1 extends LinearLayoutManager {
    public PerformanceInformationAdapter$initRecyclerViewLayoutManager$1(int i) {
        super(i);
    }

    /**
     * Returning false stops the RecyclerView from scrolling this content vertically itself, so its
     * rows stay laid out in place while vertical drags go to any parent.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final boolean canScrollVertically() {
        return false;
    }
}
