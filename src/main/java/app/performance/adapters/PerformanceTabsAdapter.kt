/*
 * Supplies the four pages of a ViewPager for a performance detail screen. Each tab view is built
 * on demand and fed the revue, news and reading data and click handlers given to the constructor.
 * instantiateItem creates the view for a position, attaches it, records it in pageViews and hands
 * it any bundle held in savedStates for that position, while destroyItem drops it from pageViews.
 * saveState collects a bundle from each live page, tagged with its position. restoreState reads
 * those bundles back into savedStates, so it must run before pages are instantiated for the saved
 * state to reach them.
 */
package app.performance.adapters

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import gb.CallbackDispatcher
import androidx.core.os.BundleCompat
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationCallback
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationCallback2
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationEventHandler
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabCastView
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabNewsView
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabPerformanceView
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabWorkerView
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel

class PerformanceTabsAdapter(
    val activity: FragmentActivity,
    val revueData: RevueResponseModel,
    val newsData: ArrayList<NewsResponseModel.News>,
    val readingData: ReadingMaterialResponseModel?,
    val onSecondReadingClick: PerformanceInformationCallback,
    val imageWorkerClick: PerformanceInformationEventHandler,
    val onReadingClick: PerformanceInformationCallback,
    val onRelatedAllClick: PerformanceInformationCallback2,
    val gotoNewsDetailClick: PerformanceInformationEventHandler
) : PagerAdapter() {

    /**
     * Live page views keyed by position. Only these are asked for state in saveState, so a page
     * already destroyed by the pager is not written out.
     */
    val pageViews = mutableMapOf<Int, View>()
    /**
     * Restored bundles keyed by page position. They are read when a page is instantiated and never
     * cleared, so a page re-created later gets the same bundle again.
     */
    val savedStates = mutableMapOf<Int, Bundle>()
    var currentPosition = 0

    override fun isViewFromObject(view: View, other: Any): Boolean {
        // Pages act as their own key objects because instantiateItem returns the view itself.
        return view == other
    }

    override fun getCount(): Int {
        // Positions 0 to 3 map to the performance, cast, worker and news tabs, and any other
        // position falls to the news tab.
        return 4
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val page = when (position) {
            0 -> PerformanceInformationTabPerformanceView(context)
            1 -> PerformanceInformationTabCastView(context)
            2 -> PerformanceInformationTabWorkerView(context)
            else -> PerformanceInformationTabNewsView(context)
        }
        // Each tab type takes a different setData signature. The news tab gets the news items and
        // the revue's connection keywords, with an empty list when the keywords are null.
        when (page) {
            is PerformanceInformationTabPerformanceView -> page.setData(
                activity,
                revueData,
                readingData,
                onReadingClick,
                onRelatedAllClick
            )
            is PerformanceInformationTabCastView -> page.setData(
                activity,
                revueData,
                readingData,
                onReadingClick,
                onRelatedAllClick,
                CallbackDispatcher(this, 26)
            )
            is PerformanceInformationTabWorkerView -> page.setData(
                activity,
                revueData,
                readingData,
                onReadingClick,
                onRelatedAllClick,
                imageWorkerClick
            )
            is PerformanceInformationTabNewsView -> page.setData(
                activity,
                newsData,
                revueData.connectionKeyword ?: emptyList(),
                readingData,
                onReadingClick,
                onRelatedAllClick,
                gotoNewsDetailClick
            )
        }
        container.addView(page)
        page.layoutParams = ViewPager.LayoutParams()
        pageViews[position] = page
        (page as ViewState).restoreState(savedStates[position])
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removing the entry keeps saveState from asking a detached view for its state.
        pageViews.remove(position)
        container.removeView(obj as View)
    }

    interface ViewState {
        fun restoreState(state: Bundle?)
        fun saveState(): Bundle
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        val bundle = state as? Bundle?:return
        // A non-Bundle state leaves all positions unrestored.
        bundle.classLoader = loader ?: javaClass.classLoader

        BundleCompat.getParcelable(bundle, KEY_ORIGIN_STATE, Parcelable::class.java)
        (BundleCompat.getParcelableArray(bundle, KEY_STATES, Bundle::class.java)?.map { it as Bundle } ?: emptyList()).apply {
            // The nested bundles get the same loader before any of their keys are read.
            forEach { it.classLoader = bundle.classLoader }
            // The first saved page state carries the current position
            if (firstOrNull()?.containsKey(KEY_POSITION) == true) {
                currentPosition = this[0].getInt(KEY_POSITION)
            }
            forEach {
                // Bundles without a position are skipped, and a later bundle with the same
                // position replaces an earlier one.
                if (it.containsKey(KEY_POSITION)) {
                    val position = it.getInt(KEY_POSITION)
                    savedStates[position] = it
                }
            }
        }
    }

    override fun saveState(): Parcelable {
        // For example, with pages 0 and 1 alive, two bundles are written, tagged with KEY_POSITION
        // 0 and 1.
        val states = ArrayList<Bundle>(pageViews.size)
        pageViews.forEach { (index, view) ->
            val state = (view as ViewState).saveState()
            state.putInt(KEY_POSITION, index)
            states.add(state)
        }

        return Bundle().apply {
            putParcelable(KEY_ORIGIN_STATE, null)
            putParcelableArray(KEY_STATES, states.toTypedArray())
        }
    }

    companion object {
        /**
         * KEY_STATES and KEY_ORIGIN_STATE name entries in the adapter's bundle, while KEY_POSITION
         * names an entry inside each page bundle.
         */
        private const val KEY_STATES = "KEY_STATES"
        private const val KEY_ORIGIN_STATE = "KEY_ORIGIN_STATE"
        private const val KEY_POSITION = "KEY_POSITION"
    }
}
