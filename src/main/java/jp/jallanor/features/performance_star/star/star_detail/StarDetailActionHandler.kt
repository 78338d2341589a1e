/*
 * Runs one of two fragment actions, chosen by _debugTag: tag 0 starts a login-status check as a
 * refresh, but only once the detail has loaded; any other tag asks the view model whether the star
 * is collected.
 */
package jp.jallanor.features.performance_star.star.star_detail

import jp.jallanor.repositories.ApiRepository

class StarDetailActionHandler(val fragment: PerformanceStarDetailFragment, val _debugTag: Int): () -> Unit {
    override fun invoke(): Unit = when(_debugTag) {
        0 -> {
            if (fragment.isDetailLoaded) {
                // Set before the check so that StarDetailResultHandler tag 0 can tell a
                // refresh-started login result apart from others.
                fragment.isRefreshing = true
                ApiRepository.checkLoginStatus(fragment.requireActivity())
            }
            Unit
        }
        else -> {
            fragment.viewModel.checkStarCollected(fragment.navArgs.starId)
            Unit
        }
    }
}
