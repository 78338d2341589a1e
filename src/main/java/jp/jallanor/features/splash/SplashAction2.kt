/*
 * Maps a numeric case to one of four view model requests so that the splash error dialog can rerun
 * that request when it is invoked. Cases 0 to 2 pick fixed requests, and any other value falls to
 * getAccountInfo.
 */
package jp.jallanor.features.splash

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// Retry actions of the splash screen; caseIndex selects the view model request to repeat.
class SplashAction2(private val activity: SplashActivity, private val caseIndex: Int) :
    () -> Unit {
    override fun invoke() =
        when (this.caseIndex) {
            0 -> {
                val model = activity.viewModel
                // The uid is read before the coroutine starts, so the launched call uses the value
                // present at invoke time, not one set later.
                val uid = activity.viewModel.encryptedUid
                model.run {
                    viewModelScope.launch {
                        getCommonId(uid, model, activity)
                    }
                }
                // Each branch ends in Unit so that the when expression, and so invoke, returns
                // Unit as the function type requires.
                Unit
            }

            1 -> {
                val model = activity.viewModel
                model.getCollectionList(activity)
                Unit
            }

            2 -> {
                val model = activity.viewModel
                model.judgeShouldGotoLogin(activity)
                Unit
            }

            else -> {
                val model = activity.viewModel
                model.getAccountInfo(activity)
                Unit
            }
        }
}
