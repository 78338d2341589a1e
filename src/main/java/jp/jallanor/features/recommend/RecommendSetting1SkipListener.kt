/*
 * A buildId of 0 calls the fragment's onReady. Any other value logs the qre_page01_skip event
 * first and then marks the questionnaire done through the view model.
 */
package jp.jallanor.features.recommend

import android.view.View
import jp.jallanor.utils.AdjustConstants

class RecommendSetting1SkipListener(val fragment: RecommendSetting1Fragment, val buildId: Int) : View.OnClickListener {
    override fun onClick(p0: View) {
        when(buildId) {
            0 -> {
                fragment.onReady()
            }
            else -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "qre_page01_skip")
                fragment.viewModel.onQuestionnaireDone(fragment.requireContext())
            }
        }
    }
}
