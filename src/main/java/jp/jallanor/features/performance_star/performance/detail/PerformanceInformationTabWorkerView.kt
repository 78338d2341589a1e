package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import app.performance.adapters.PerformanceTabsAdapter

class PerformanceInformationTabWorkerView: LinearLayout, PerformanceTabsAdapter.ViewState {
    lateinit var scrollView: NestedScrollView
    lateinit var workerList: RecyclerView
    lateinit var workerDetailList: RecyclerView
    lateinit var workerName: TextView
    lateinit var workerImage: ImageView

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
     * Only the vertical scroll offset is kept. The list contents are expected to be rebuilt
     * elsewhere.
     */
    override fun saveState(): Bundle {
        val bundle = Bundle();
        bundle.putInt("KEY_SCROLL_Y", scrollView.scrollY)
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

        if (bundle.containsKey("KEY_SCROLL_Y")) {
            val scrollPosition = bundle.getInt("KEY_SCROLL_Y")
            // Posted so it runs after pending layout. Setting it earlier could be clamped to zero
            // before the content has a height.
            scrollView.post { scrollView.scrollY = scrollPosition }
        }
    }
}
