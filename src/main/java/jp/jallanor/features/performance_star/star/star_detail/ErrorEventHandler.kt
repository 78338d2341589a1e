/*
 * Turns a failed request into UI state for the star detail screen. Kinds 0 to 3 behave alike: the
 * value must be a Result.Error, which is wrapped in a one-shot Event for errorEvent before the
 * loading dialog is closed.
 */
package jp.jallanor.features.performance_star.star.star_detail

import jp.jallanor.apis.Result
import jp.jallanor.utils.Event

// Kinds 0 to 3 publish the error and close the loading dialog; any other kind only hides the loading state.
class ErrorEventHandler(
    val viewModel: PerformanceStarDetailViewModel,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A value of any other type makes the cast throw before the dialog is hidden.
                viewModel.errorEvent.value = Event(p1 as Result.Error)
                viewModel.hideLoadingDialog()
            }
            1 -> {
                viewModel.errorEvent.value = Event(p1 as Result.Error)
                viewModel.hideLoadingDialog()
            }
            2 -> {
                viewModel.errorEvent.value = Event(p1 as Result.Error)
                viewModel.hideLoadingDialog()
            }
            3 -> {
                viewModel.errorEvent.value = Event(p1 as Result.Error)
                viewModel.hideLoadingDialog()
            }
            else -> viewModel.hideLoading()
        }
    }
}
