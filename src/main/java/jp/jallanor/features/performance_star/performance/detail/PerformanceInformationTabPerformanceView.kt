package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import app.performance.adapters.PerformanceTabsAdapter
import extensions.getParcelableCompat

class PerformanceInformationTabPerformanceView: LinearLayout, PerformanceTabsAdapter.ViewState {
    lateinit var tabPerformanceList: RecyclerView
    lateinit var performanceList: RecyclerView

    companion object {
        const val DEFAULT_INT = 0
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {}

    /**
     * Saves the layout manager's state for the list's scroll position. It is null when no layout
     * manager is attached.
     */
    override fun saveState(): Bundle {
        val bundle = Bundle();
        bundle.putParcelable("KEY_SCROLL_STATE", tabPerformanceList.layoutManager?.onSaveInstanceState())
        return bundle
    }

    override fun restoreState(bundle: Bundle?) {
        if (bundle == null) {
            return;
        }

        // A bundle without a class loader restores nothing.
        if (bundle.classLoader == null) {
            return;
        }

        if (bundle.containsKey("KEY_SCROLL_STATE")) {
            val savedRecyclerLayoutState = bundle.getParcelableCompat<Parcelable>("KEY_SCROLL_STATE")
            // A null or absent saved state leaves the list at its current position.
            if (savedRecyclerLayoutState != null) {
                // The layout manager keeps this state until its next layout, so the order relative
                // to the data load does not matter.
                tabPerformanceList.layoutManager?.onRestoreInstanceState(savedRecyclerLayoutState)
            }
        }
    }
}
