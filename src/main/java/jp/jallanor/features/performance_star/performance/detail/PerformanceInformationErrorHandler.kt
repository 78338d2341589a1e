/*
 * For every kind, this error callback only hides the view model's loading indicator and leaves the
 * error itself unused.
 */
package jp.jallanor.features.performance_star.performance.detail

import jp.jallanor.apis.Result

class PerformanceInformationErrorHandler(
    private val viewModel: PerformanceInformationViewModel,
    private val kind: Int
) : (Result.Error) -> Unit {
    override fun invoke(error: Result.Error): Unit = when (kind) {
        0 -> {
            viewModel.hideLoading()
        }
        else -> {
            viewModel.hideLoading()
        }
    }
}
