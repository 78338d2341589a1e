/*
 * Error callback keyed by kind. Kind 2 only hides loading. Every other kind wraps the error in an
 * Event, posts it on errorEvent and hides the loading dialog.
 */
package jp.jallanor.features.performance_star.performance.detail

import jp.jallanor.apis.Result
import jp.jallanor.utils.Event

class PerformanceInformationResultErrorHandler(
    private val viewModel: PerformanceInformationViewModel,
    private val kind: Int
) : (Result.Error) -> Unit {
    override fun invoke(error: Result.Error) {
        when (kind) {
            1, 3 -> {
                viewModel.errorEvent.value = Event(error)
                viewModel.hideLoadingDialog()
            }
            2 -> {
                viewModel.hideLoading()
            }
            else -> {
                viewModel.errorEvent.value = Event(error)
                viewModel.hideLoadingDialog()
            }
        }
    }
}
