/*
 * Shows a revue's news tab. setData inflates the layout and fills three lists: the news items, the
 * connected keywords wrapped by a flexbox layout, and the related reports. Only the news list's
 * scroll state is saved and restored, as its layout manager's own parcelable state. setData must
 * run first because both state methods use the lateinit list.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.performance.adapters.KeywordAdapter
import app.performance.adapters.NewsAdapter
import app.performance.adapters.PerformanceTabsAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import jp.jallanor.R
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import reading.adapters.RelatedArticlesAdapter

class PerformanceInformationTabNewsView: LinearLayout, PerformanceTabsAdapter.ViewState {
    lateinit var tabNewsList: RecyclerView
    lateinit var newsList: RecyclerView
    /**
     * Holds the empty-news message rather than a heading, and it shows only when there is no news.
     */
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
     * Inflates the page: the revue's news (or a note that there is none), its connected keywords,
     * then the related reports when there are any.
     */
    fun setData(
        activity: FragmentActivity,
        newsData: ArrayList<NewsResponseModel.News>,
        keywords: List<String>,
        readingData: ReadingMaterialResponseModel?,
        onReadingClick: PerformanceInformationCallback,
        onRelatedAllClick: PerformanceInformationCallback2,
        gotoNewsDetailClick: PerformanceInformationEventHandler
    ) {
        LayoutInflater.from(context).inflate(R.layout.tab_view_news, this, true)
        tabNewsList = findViewById(R.id.tab_news_list)
        newsList = findViewById(R.id.reading_content_list)
        newsTitle = findViewById(R.id.news_list_empty)
        tabNewsList.layoutManager = LinearLayoutManager(context)
        tabNewsList.adapter = NewsAdapter(context, newsData, gotoNewsDetailClick)
        // An empty news list shows the message and leaves the news list with no rows.
        newsTitle.visibility = if (newsData.isEmpty()) View.VISIBLE else View.GONE
        // The keyword list is looked up only here, since no later method touches it.
        findViewById<RecyclerView>(R.id.connected_keyword).apply {
            layoutManager = FlexboxLayoutManager(context)
            adapter = KeywordAdapter(context, keywords)
        }
        newsList.layoutManager = LinearLayoutManager(context)
        // Related reports appear only when reading material exists. The check also guarantees
        // readingData is non-null for the !!.
        if (!readingData?.readingMaterial.isNullOrEmpty()) {
            newsList.adapter = RelatedArticlesAdapter(activity, readingData!!, true, onReadingClick, onRelatedAllClick)
        }
    }

    override fun saveState(): Bundle {
        val bundle = Bundle();
        // Stores null when the list has no layout manager, and restoreState then skips it.
        bundle.putParcelable("KEY_SCROLL_STATE", tabNewsList.layoutManager?.onSaveInstanceState())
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
            // BundleCompat reads the state with the given class on every API level. The layout
            // manager keeps it and applies the scroll position on its next layout.
            val savedRecyclerLayoutState = BundleCompat.getParcelable(bundle, "KEY_SCROLL_STATE", Parcelable::class.java)
            if (savedRecyclerLayoutState != null) {
                tabNewsList.layoutManager?.onRestoreInstanceState(savedRecyclerLayoutState)
            }
        }
    }
}
