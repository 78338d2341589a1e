/*
 * Continues the splash flow after a launched activity returns. Only a RESULT_OK result triggers
 * the questionnaire check; a cancel or any other result code does nothing.
 */
package jp.jallanor.features.splash

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class SplashActivityResultCallback(private val activity: SplashActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            activity.viewModel.checkQuestionnaire(activity)
        }
    }
}
