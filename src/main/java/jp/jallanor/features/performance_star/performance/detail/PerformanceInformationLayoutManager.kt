/*
 * Linear layout manager that refuses vertical scrolling, so its list never scrolls its own items.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class PerformanceInformationLayoutManager(context: Context) : LinearLayoutManager(context) {

    // Disable scrolling for this layout list
    override fun canScrollVertically() = false
}
