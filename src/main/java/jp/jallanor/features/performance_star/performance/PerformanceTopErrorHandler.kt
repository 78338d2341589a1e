/*
 * Ends the loading state when a revue request fails, the same way for kind 0 as for any other
 * kind.
 */
package jp.jallanor.features.performance_star.performance

import jp.jallanor.apis.Result

internal class PerformanceTopErrorHandler(val viewModel: PerformanceTopViewModel, val kind: Int) : (Result.Error) -> Unit {
    override fun invoke(it: Result.Error) {
        when (kind) { 0 -> viewModel.hideLoading() else -> viewModel.hideLoading() }
    }
}
