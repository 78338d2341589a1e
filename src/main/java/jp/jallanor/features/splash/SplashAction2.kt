package jp.jallanor.features.splash

import androidx.lifecycle.viewModelScope
import dc.a_2
import kotlinx.coroutines.launch
import tb.e_2

// Retry actions of the splash screen; caseIndex selects the view model request to repeat.
class SplashAction2(private val activity: SplashActivity, private val caseIndex: Int) :
    a_2<Any> {
    override fun invoke(): Any =
        when (this.caseIndex) {
            0 -> {
                val model = activity.viewModel
                // The uid is read when the retry runs, before the coroutine starts.
                val uid = activity.viewModel.encryptedUid
                model.run {
                    viewModelScope.launch {
                        getCommonId(uid, model, activity)
                    }
                }
                e_2.a
            }

            1 -> {
                val model = activity.viewModel
                model.getCollectionList(activity)
                e_2.a
            }

            2 -> {
                val model = activity.viewModel
                model.judgeShouldGotoLogin(activity)
                e_2.a
            }

            else -> {
                val model = activity.viewModel
                model.getAccountInfo(activity)
                e_2.a
            }
        }
}
