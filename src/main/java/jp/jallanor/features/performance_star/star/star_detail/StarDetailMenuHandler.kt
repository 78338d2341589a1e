/*
 * Runs the screen's menu and section-title actions, chosen by _debugTag. Tag 0 marks the star as
 * my best, and tag 1 returns ViewModelFactory itself. Tags 2 and 3 navigate with the ongoing or
 * performed list that StarDetailDataHandler tag 1 built. Any other tag calls onReady.
 */
package jp.jallanor.features.performance_star.star.star_detail

import jp.jallanor.R
import jp.jallanor.base.ViewModelFactory

/**
 * Returns Any because tag 1 gives the view-model factory, while every other tag returns Unit.
 */
class StarDetailMenuHandler(val fragment: PerformanceStarDetailFragment, val _debugTag: Int): () -> Any {
    override fun invoke(): Any = when(_debugTag) {
        0 -> {
            fragment.viewModel.setMyBest(fragment.requireContext(), fragment.navArgs.starId)
            Unit
        }
        1 -> {
            ViewModelFactory
        }
        2 -> {
            // The title shown on the next screen comes from a string resource matching the list
            // being passed.
            fragment.navigateToPerformanceFinished(
                fragment.getString(R.string.performance_star_detail_ongoing_and_future_works_text),
                fragment.viewModel.ongoingAndFutureWorks
            )
            Unit
        }
        3 -> {
            fragment.navigateToPerformanceFinished(
                fragment.getString(R.string.performance_star_detail_works_performed_so_far_text),
                fragment.viewModel.worksPerformedSoFar
            )
            Unit
        }
        else -> {
            fragment.onReady()
            Unit
        }
    }
}
