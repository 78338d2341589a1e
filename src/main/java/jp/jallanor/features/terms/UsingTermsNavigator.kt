/*
 * Maps each action number to a navigation or error step for the terms screen. Cases 5, 0 and 1
 * open login, recommendation guidance or collection transition and finish this screen. Case 2 goes
 * to the main screen through Utils. Cases 3 and 4, and any other number, show a Result.Error with
 * a follow-up action. The payload casts are unchecked, so the number must match the event type.
 */
package jp.jallanor.features.terms

import android.content.Intent
import jp.jallanor.apis.Result
import jp.jallanor.features.collection_transition.CollectionTransitionActivity
import jp.jallanor.features.login.LoginActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.recommend.RecommendGuidanceActivity
import jp.jallanor.utils.Utils

/** UsingTermsActivityのイベントに応じた画面遷移とエラー表示
 *  */
class UsingTermsNavigator(private val activity: UsingTermsActivity, private val action: Int): (Any) -> Unit {

    override fun invoke(p1: Any) {
        when (action) {
            5 -> {
                p1 as Unit
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            0 -> {
                p1 as Unit
                activity.startActivity(Intent(activity, RecommendGuidanceActivity::class.java))
                activity.finish()
            }
            1 -> {
                p1 as Unit
                activity.startActivity(Intent(activity, CollectionTransitionActivity::class.java))
                activity.finish()
            }
            2 -> {
                p1 as Unit
                Utils.startMainActivityWithFinish(activity, Intent(activity, MainActivity::class.java))
            }
            3 -> {
                p1 as Result.Error
                activity.showError(p1, UsingTermsAction(activity, 0))
            }
            4 -> {
                p1 as Result.Error
                // Retry reruns judgeShouldGotoLogin through RetryAction case 1.
                activity.showError(p1, RetryAction(activity, 1))
            }
            else -> {
                p1 as Result.Error
                activity.showError(p1, UsingTermsAction(activity, 2))
            }
        }
    }
}
