/*
 * Continues the terms flow after the login web view returns. Only RESULT_OK triggers
 * judgeQuestionnaire; any other result code, such as a cancel, leaves the screen as it is.
 */
package jp.jallanor.features.terms

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

//　外のwebViewから戻ってきたときにどのような処理を実行しているか
class UsingTermsResultCallback(private val activity: UsingTermsActivity): ActivityResultCallback<ActivityResult> {
    // ログインが完了した画面を受け取ったときにどのような挙動をするか
    override fun onActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                activity.viewModel.judgeQuestionnaire(activity)
            }
        }
    }
}
