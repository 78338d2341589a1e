/*
 * Handles a tap on the left cast segment by selecting it and deselecting the right one. It then
 * passes the first cast group to the cast adapter. While the fold button does not show the fold
 * label, only entries with alwaysDisplayed set to true are passed.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.view.View
import jp.jallanor.R

internal class CastFoldClickListener(
    private val tabCastView: PerformanceInformationTabCastView
) : View.OnClickListener {
    override fun onClick(view: View) {
        tabCastView.segmentLeft.isSelected = true
        tabCastView.segmentRight.isSelected = false
        val foldButtonText = tabCastView.foldButton.text
        // A missing cast list or a missing group at index 0 falls back to an empty list, so the
        // adapter receives no entries instead of failing.
        var castList = tabCastView.revueData.cast?.getOrNull(0)?.cast?.toMutableList() ?: arrayListOf()
        // Unless the list is expanded, only casts marked as always displayed are shown
        if (foldButtonText != tabCastView.context.getString(R.string.common_button_fold)) {
            castList = ArrayList(castList.filter { it.alwaysDisplayed == true })
        }
        tabCastView.castAdapter.updateCasts(ArrayList(castList))
    }
}
