/*
 * Shows a revue's staff tab. setData inflates the layout, loads the staff image from
 * revueData.staffImageUrl with Glide and lists the related reports. The whole page scrolls inside
 * a NestedScrollView, so saveState and restoreState keep only its vertical offset. setData must
 * run first because both state methods use the lateinit scroll view.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.performance.adapters.PerformanceTabsAdapter
import app.ui.clicks.ClickHandler
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import reading.adapters.RelatedArticlesAdapter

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
     * Inflates the page: the staff list image, which opens the image viewer when tapped
     * (ClickHandler 8), then the related reports when there are any.
     */
    fun setData(
        activity: FragmentActivity,
        revueData: RevueResponseModel,
        readingData: ReadingMaterialResponseModel?,
        onReadingClick: PerformanceInformationCallback,
        onRelatedAllClick: PerformanceInformationCallback2,
        imageWorkerClick: PerformanceInformationEventHandler
    ) {
        LayoutInflater.from(context).inflate(R.layout.tab_view_worker, this, true)
        scrollView = findViewById(R.id.scroll_view)
        workerImage = findViewById(R.id.image_worker)
        workerList = findViewById(R.id.reading_content_list)
        // The placeholder shows until the image loads. Glide.with(view) ties the request to the
        // lifecycle of the screen holding the view.
        Glide.with(workerImage).load(revueData.staffImageUrl).placeholder(R.drawable.common_placeholder).into(workerImage)
        // The whole revue model is passed to the handler along with the event handler.
        workerImage.setOnClickListener(ClickHandler(imageWorkerClick, 8, revueData))
        workerList.layoutManager = LinearLayoutManager(context)
        // Related reports appear only when reading material exists. The check also guarantees
        // readingData is non-null for the !!.
        if (!readingData?.readingMaterial.isNullOrEmpty()) {
            workerList.adapter = RelatedArticlesAdapter(activity, readingData!!, true, onReadingClick, onRelatedAllClick)
        }
    }

    override fun saveState(): Bundle {
        val bundle = Bundle();
        bundle.putInt("KEY_SCROLL_Y", scrollView.scrollY)
        return bundle
    }

    override fun restoreState(bundle: Bundle?) {
        if (bundle == null) {
            return;
        }

        if (bundle.classLoader == null) {
            return;
        }

        if (bundle.containsKey("KEY_SCROLL_Y")) {
            val scrollPosition = bundle.getInt("KEY_SCROLL_Y")
            // Posted so the offset is set after the pending layout, when the image and the reports
            // give the content its height.
            scrollView.post { scrollView.scrollY = scrollPosition }
        }
    }
}
