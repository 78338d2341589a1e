/*
 * Handles the result of a home data request for the viewModel, and the kind fixed at construction
 * chooses the branch. Kind 2 expects a RevuesResponseModel. Every other kind expects a
 * Result.Error and only clears loadingState, so the loading flag ends on both success and failure.
 */
package jp.jallanor.features.home

import jp.jallanor.apis.Result
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.utils.Event

class HomeResultHandler(val viewModel: HomeViewModel, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                run {
                    val it = p1 as Result.Error
                    viewModel.loadingState.value = false
                }
            }
            1 -> {
                run {
                    val it = p1 as Result.Error
                    viewModel.loadingState.value = false
                }
            }
            2 -> {
                run {
                    val it = p1 as RevuesResponseModel
                    viewModel.slidePerformances = it
                    viewModel.loadingState.value = false
                    // slidePerformances and loadingState are set before the event fires, so an
                    // observer of navigationEvent reads the new revues and a loading flag that is
                    // already false.
                    viewModel.navigationEvent.value = Event(Unit)
                }
            }
            3 -> {
                run {
                    val it = p1 as Result.Error
                    viewModel.loadingState.value = false
                }
            }
            4 -> {
                run {
                    val it = p1 as Result.Error
                    viewModel.loadingState.value = false
                }
            }
            else -> {
                run {
                    val it = p1 as Result.Error
                    viewModel.loadingState.value = false
                }
            }
        }
    }
}
