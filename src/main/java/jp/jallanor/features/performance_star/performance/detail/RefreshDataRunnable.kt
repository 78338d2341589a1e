package jp.jallanor.features.performance_star.performance.detail

import android.view.View

class RefreshDataRunnable(private val fragment: PerformanceInformationFragment) : Runnable {
    override fun run() {
        // As CoveringLayoutHider: loading ends and the requested tab is dropped, then the covering
        // layout is hidden.
        fragment.viewModel.hideLoading()
        fragment.viewModel.errorMessage = ""
        fragment.coveringLayout.visibility = View.GONE
    }
}
