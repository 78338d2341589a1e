/*
 * Runnable that hides the view model's loading, clears its error message and removes the
 * fragment's covering layout.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.view.View

internal class CoveringLayoutHider(
    private val fragment: PerformanceInformationFragment
) : Runnable {
    override fun run() {
        fragment.viewModel.hideLoading()
        fragment.viewModel.errorMessage = ""
        fragment.coveringLayout.visibility = View.GONE
    }
}
