package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.performance.adapters.PerformanceTabsAdapter
import extensions.getParcelableCompat

class PerformanceInformationTabNewsView: LinearLayout, PerformanceTabsAdapter.ViewState {
    lateinit var tabNewsList: RecyclerView
    lateinit var newsList: RecyclerView
    lateinit var newsTitle: TextView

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
     * Saves the layout manager's state, so the list's scroll position survives. It is null when no
     * layout manager is set.
     */
    override fun saveState(): Bundle {
        val bundle = Bundle();
        bundle.putParcelable("KEY_SCROLL_STATE", tabNewsList.layoutManager?.onSaveInstanceState())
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
            // A null or absent saved state leaves the list where it is.
            if (savedRecyclerLayoutState != null) {
                // The layout manager applies this state on its next layout, so calling it before
                // the data arrives still works.
                tabNewsList.layoutManager?.onRestoreInstanceState(savedRecyclerLayoutState)
            }
        }
    }
}
