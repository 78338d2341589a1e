/*
 * Linear layout manager with the given orientation, laid out in normal order, that refuses
 * scrolling in both directions, so the list shows its items in place.
 */
package jp.jallanor.features.home.adapters;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class HomeTopAdapter$onBindViewHolder$1 extends LinearLayoutManager {

    public HomeTopAdapter$onBindViewHolder$1(int orientation) {
        super(null, orientation, false);
    }

    @Override
    public final boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
