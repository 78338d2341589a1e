/*
 * Shows a revue's performance tab as one RecyclerView whose rows come from a ConcatAdapter, so all
 * sections scroll together and share one layout manager. setData builds the adapter list in
 * display order. saveState and restoreState carry that layout manager's parcelable state. setData
 * must run first because both state methods use the lateinit list.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.performance.adapters.LiveRevueAdapter
import app.performance.adapters.PerformanceTabsAdapter
import app.performance.adapters.RevueAdapter
import app.performance.adapters.StageAdapter2
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import reading.adapters.RelatedArticlesAdapter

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
     * Inflates the page: the stages with their synopsis, each venue's revue rows, the live streams,
     * then the related reports when there are any.
     */
    fun setData(
        activity: FragmentActivity,
        revueData: RevueResponseModel,
        readingData: ReadingMaterialResponseModel?,
        onReadingClick: PerformanceInformationCallback,
        onRelatedAllClick: PerformanceInformationCallback2
    ) {
        LayoutInflater.from(context).inflate(R.layout.tab_view_performance, this, true)
        tabPerformanceList = findViewById(R.id.tab_performance_list)
        // Both fields name the same RecyclerView.
        performanceList = tabPerformanceList
        tabPerformanceList.layoutManager = LinearLayoutManager(context)
        // The order here is the display order: stages, then revue rows, then live streams, then
        // related reports.
        val adapters = mutableListOf<RecyclerView.Adapter<out RecyclerView.ViewHolder>>(
            StageAdapter2(context, revueData.stage),
            RevueAdapter(context, revueData.revue)
        )
        // Adds one adapter per live entry, kept even when its revue is null, which gives an empty
        // section. For example, two live entries plus some reading material make five adapters in
        // all.
        revueData.live.forEach { adapters.add(LiveRevueAdapter(context, it.revue ?: emptyList())) }
        // The check also guarantees readingData is non-null for the !! below.
        if (!readingData?.readingMaterial.isNullOrEmpty()) {
            adapters.add(RelatedArticlesAdapter(activity, readingData!!, true, onReadingClick, onRelatedAllClick))
        }
        tabPerformanceList.adapter = ConcatAdapter(adapters)
    }

    override fun saveState(): Bundle {
        val bundle = Bundle();
        // Stores null when the list has no layout manager, and restoreState then skips it.
        bundle.putParcelable("KEY_SCROLL_STATE", tabPerformanceList.layoutManager?.onSaveInstanceState())
        return bundle
    }

    override fun restoreState(bundle: Bundle?) {
        if (bundle == null) {
            return;
        }

        if (bundle.classLoader == null) {
            return;
        }

        if (bundle.containsKey("KEY_SCROLL_STATE")) {
            val savedRecyclerLayoutState = BundleCompat.getParcelable(bundle, "KEY_SCROLL_STATE", Parcelable::class.java)
            if (savedRecyclerLayoutState != null) {
                // The layout manager applies the restored position on its next layout.
                tabPerformanceList.layoutManager?.onRestoreInstanceState(savedRecyclerLayoutState)
            }
        }
    }
}
