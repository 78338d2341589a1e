/*
 * A buildId of 0 calls the fragment's onReady. Any other value logs the qre_page02_skip event
 * first and then marks the questionnaire done through the view model.
 */
package jp.jallanor.features.recommend

import android.view.View
import jp.jallanor.utils.AdjustConstants

class RecommendSetting2SkipListener(val fragment: RecommendSetting2Fragment, val buildId: Int) : View.OnClickListener {
    override fun onClick(p0: View) {
        when(buildId) {
            0 -> {
                fragment.onReady()
            }
            else -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "qre_page02_skip")
                fragment.viewModel.onQuestionnaireDone(fragment.requireContext())
            }
        }
    }
}
