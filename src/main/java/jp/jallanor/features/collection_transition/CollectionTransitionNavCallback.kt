package jp.jallanor.features.collection_transition

import android.content.Intent
import jp.jallanor.apis.Result
import jp.jallanor.features.main.MainActivity
import jp.jallanor.utils.Utils

/**
 * Position 0 shows a generic error; any other position goes to main.
 */
class CollectionTransitionNavCallback(
    private val activity: CollectionTransitionActivity,
    private val position: Int
) : (Any?) -> Unit {
    override operator fun invoke(it: Any?) {
        when (position) {
            0 -> {
                it as Result.Error
                activity.showError(it) { CollectionTransitionCallback(activity, 1).invoke() }
            }

            else -> {
                it as Unit
                Utils.startMainActivityWithFinish(activity, Intent(activity, MainActivity::class.java))
                // Runs 1000 ms later on the button's view queue, after main has been started: the
                // loading dialog kept up through the upload and reload is hidden then.
                activity.loginConfirmButton.postDelayed({ activity.viewModel.hideLoadingDialog() }, 1000)
            }
        }
    }
}
