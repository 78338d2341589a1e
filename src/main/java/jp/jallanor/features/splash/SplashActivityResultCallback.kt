package jp.jallanor.features.splash

import android.app.Activity
import androidx.activity.result.ActivityResult
import e.a_2

class SplashActivityResultCallback(private val activity: SplashActivity) : a_2<ActivityResult> {
    override fun c(it: ActivityResult) {
        // Cancelled or other results are ignored, and the questionnaire check runs only on
        // RESULT_OK.
        if (it.resultCode == Activity.RESULT_OK) {
            activity.viewModel.checkQuestionnaire(activity)
        }
    }
}
