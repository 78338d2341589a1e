/*
 * Shows a revue's cast tab. setData inflates the layout, binds the views and fills each list from
 * the revue data, and it must run before any other method because every view field is lateinit.
 * setFoldButtonState rebuilds the cast list from the stored revueData: the selected segment picks
 * the cast group, and the fold button's text is the only record of whether the list is folded.
 * saveState and restoreState carry the scroll offset, that fold flag and the segment choice across
 * a page rebuild.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.performance.adapters.AmendmentAdapter
import app.performance.adapters.CastAdapter
import app.performance.adapters.PerformanceTabsAdapter
import app.performance.adapters.PerformerGroupAdapter
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import reading.adapters.RelatedArticlesAdapter

class PerformanceInformationTabCastView: LinearLayout, PerformanceTabsAdapter.ViewState {
    lateinit var segmentLayout: LinearLayout
    lateinit var segmentLeft: TextView
    lateinit var segmentRight: TextView
    lateinit var titleText: TextView
    lateinit var castList: RecyclerView
    lateinit var contentLayout: ConstraintLayout
    lateinit var firstList: RecyclerView
    lateinit var secondList: RecyclerView
    lateinit var thirdList: RecyclerView
    lateinit var fourthList: RecyclerView
    lateinit var fifthList: RecyclerView
    lateinit var headerLayout: RelativeLayout
    lateinit var headerText: TextView
    lateinit var foldButton: TextView
    lateinit var scrollView: NestedScrollView

    /**
     * Kept so the cast list can be rebuilt from the chosen group whenever the fold state is
     * applied again.
     */
    lateinit var revueData: RevueResponseModel
    lateinit var castAdapter: CastAdapter
    /** Opens the star detail of a tapped cast member or performer (by profile id). */
    lateinit var gotoStarDetailClick: (String) -> Unit

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Flips the fold state. While the button shows the fold text the list is expanded, so this
     * folds it; otherwise it expands it. Either way the cast list is rebuilt for the selected
     * segment.
     */
    fun syncFoldButtonState() {
        setFoldButtonState(foldButton.text == context.getString(R.string.common_button_fold))
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {}

    /**
     * Inflates the page: the two cast groups as segments (left selected), the cast folded to the
     * members always displayed, the cast change notices, the performers by group and their change
     * notices, then the related reports when there are any.
     */
    fun setData(
        activity: FragmentActivity,
        revueData: RevueResponseModel,
        readingData: ReadingMaterialResponseModel?,
        onReadingClick: PerformanceInformationCallback,
        onRelatedAllClick: PerformanceInformationCallback2,
        gotoStarDetailClick: (String) -> Unit
    ) {
        LayoutInflater.from(context).inflate(R.layout.tab_view_cast, this, true)
        scrollView = findViewById(R.id.scroll_view)
        segmentLayout = findViewById(R.id.segment_container)
        segmentLeft = findViewById(R.id.segment_left)
        segmentRight = findViewById(R.id.segment_right)
        headerLayout = findViewById(R.id.cast_title_layout)
        headerText = findViewById(R.id.performance_title)
        foldButton = findViewById(R.id.fold_button)
        castList = findViewById(R.id.cast_list)
        firstList = findViewById(R.id.amendment_cast_list)
        secondList = findViewById(R.id.performer_group_list)
        thirdList = findViewById(R.id.amendment_performer_list)
        fourthList = findViewById(R.id.reading_content_list)
        this.revueData = revueData
        this.gotoStarDetailClick = gotoStarDetailClick

        // A null cast becomes an empty list. With two groups both segments show their titles and
        // the header text is blank. With one group the segments hide and the header shows its
        // title. With none the header hides too.
        val groups = revueData.cast ?: emptyList()
        segmentLayout.visibility = if (groups.size > 1) View.VISIBLE else View.GONE
        headerLayout.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
        segmentLeft.text = groups.getOrNull(0)?.title
        segmentRight.text = groups.getOrNull(1)?.title
        headerText.text = if (groups.size == 1) groups[0].title else ""
        // The left segment starts selected, so the first group is the one listed until the
        // selection changes.
        segmentLeft.isSelected = true
        segmentLeft.setOnClickListener(CastFoldClickListener(this))
        segmentRight.setOnClickListener(TabCastSegmentClickListener(this, 0))
        foldButton.setOnClickListener(TabCastSegmentClickListener(this, 1))

        // Starts empty and is filled by setFoldButtonState. A tapped member's id goes to
        // PerformanceInformationTabIdCallback with 3, and a null id becomes an empty string.
        castAdapter = CastAdapter(context, arrayListOf()) { PerformanceInformationTabIdCallback(this, 3)(it.orEmpty()) }
        castList.layoutManager = LinearLayoutManager(context)
        castList.adapter = castAdapter
        // Must come after castAdapter is assigned, since it calls updateCasts; passing true opens
        // the list folded.
        setFoldButtonState(true)

        firstList.layoutManager = LinearLayoutManager(context)
        // Amendments whose text is null are dropped rather than shown as blank rows.
        firstList.adapter = AmendmentAdapter(context, ArrayList<CharSequence>(revueData.amendmentCast.orEmpty().mapNotNull { it.amendment }))
        secondList.layoutManager = LinearLayoutManager(context)
        secondList.adapter = PerformerGroupAdapter(context, revueData.performer ?: emptyList(), PerformanceInformationTabCastIdCallback(this, 1))
        thirdList.layoutManager = LinearLayoutManager(context)
        thirdList.adapter = AmendmentAdapter(context, ArrayList<CharSequence>(revueData.amendmentPerformer.orEmpty().mapNotNull { it.amendment }))
        fourthList.layoutManager = LinearLayoutManager(context)
        // The adapter is set only when reading material exists, so with none the list stays empty.
        // The check also makes readingData non-null for the !! below.
        if (!readingData?.readingMaterial.isNullOrEmpty()) {
            fourthList.adapter = RelatedArticlesAdapter(activity, readingData!!, true, onReadingClick, onRelatedAllClick)
        }
    }

    /**
     * Here enabled true means folded: the button offers the take-another-look text and only
     * members with alwaysDisplayed true pass. False shows every member and offers the fold text.
     * For example, a group of five members with two always displayed lists two rows when folded
     * and five when expanded.
     */
    private fun setFoldButtonState(enabled: Boolean) {
        foldButton.text = context.getString(if (enabled) R.string.common_button_take_another_look else R.string.common_button_fold)
        // Index 0 when the left segment is selected, else 1; a missing group or a null cast yields
        // an empty list.
        val i = if (segmentLeft.isSelected) 0 else 1
        val castTemp = revueData.cast?.getOrNull(i)?.cast?.toMutableList() ?: mutableListOf()
        val casts = mutableListOf<RevueResponseModel.Cast.CastMember>()
        // When folded, only the casts marked as always displayed are shown
        for (cast in castTemp) {
            if (enabled && cast.alwaysDisplayed != true) continue
            casts.add(cast)
        }
        castAdapter.updateCasts(ArrayList(casts))
    }

    override fun saveState(): Bundle {
        val bundle = Bundle();
        bundle.putInt("KEY_SCROLL_Y", scrollView.scrollY)
        // True when the list is expanded, since the fold text is shown only then.
        bundle.putBoolean("KEY_FOLD_STATE", foldButton.text == context.getString(R.string.common_button_fold))
        bundle.putBoolean("KEY_SEGMENT_STATE", segmentLeft.isSelected)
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
            // Posted so the offset is applied after the pending layout, when the content is tall
            // enough to scroll to it.
            scrollView.post { scrollView.scrollY = scrollPosition }
        }

        val scrollPosition = bundle.getInt("KEY_SCROLL_Y")
        scrollView.post { scrollView.scrollY = scrollPosition }

        // The saved flag means expanded, so it is negated; a missing flag restores the folded
        // list. This runs against the left group, before any segment change below.
        setFoldButtonState(!bundle.getBoolean("KEY_FOLD_STATE", false))

        // A missing flag counts as left selected; otherwise the right segment's click listener is
        // fired as if it were tapped.
        if (!bundle.getBoolean("KEY_SEGMENT_STATE", true)) {
            segmentRight.performClick()
        }
    }
}
