package jp.jallanor.features.performance_star.performance.detail

import android.view.View

class RefreshDataRunnable(private val fragment: PerformanceInformationFragment) : Runnable {
    override fun run() {
        // Data and search keyword are reset together, then the covering layout is hidden.
        fragment.viewModel.clearData()
        fragment.viewModel.searchKeyword = ""
        fragment.coveringLayout.visibility = View.GONE
    }
}
