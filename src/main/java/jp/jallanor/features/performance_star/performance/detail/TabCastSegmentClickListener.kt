package jp.jallanor.features.performance_star.performance.detail

import android.view.View
import jp.jallanor.R

/**
 * Kind 0 shows the second cast group in the right segment; other kinds fold or unfold the list.
 */
class TabCastSegmentClickListener(
    private val tabCastView: PerformanceInformationTabCastView,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View): Unit = when (kind) {
        0 -> {
            tabCastView.segmentRight.isSelected = true
            tabCastView.segmentLeft.isSelected = false
            val foldButtonText = tabCastView.foldButton.text
            // With only one cast group, getOrNull(1) yields null, so an empty list is shown
            // instead of throwing.
            var castList = tabCastView.revueData.cast
                ?.getOrNull(1)
                ?.cast
                ?.toMutableList() ?: arrayListOf()
            // Unless the list is expanded, only casts marked as always displayed are shown
            if (foldButtonText != tabCastView.context.getString(R.string.common_button_fold)) {
                castList = ArrayList(castList.filter { it.alwaysDisplayed == true })
            }
            tabCastView.castAdapter.updateCasts(ArrayList(castList))
        }
        else -> {
            tabCastView.syncFoldButtonState()
        }
    }
}
