/*
 * Decides where the guidance flow ends by buildId. 0 opens the collection transition screen and
 * finishes this activity. 1 builds a MainActivity intent and hands it to
 * Utils.startMainActivityWithFinish. Any other value shows the session-expired dialog.
 */
package jp.jallanor.features.recommend

import android.content.Intent
import jp.jallanor.features.collection_transition.CollectionTransitionActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.utils.Utils

class RecommendGuidanceFinishAction(val activity: RecommendGuidanceActivity, val buildId: Int): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(buildId) {
            0 -> {
                activity.run {
                    val intent = Intent(this, CollectionTransitionActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
            1 -> {
                activity.run {
                    val intent = Intent(this, MainActivity::class.java)
                    Utils.startMainActivityWithFinish(this, intent)
                }
            }
            else -> {
                // p1 is ignored in every branch. The dialog's action builds
                // RecommendGuidanceAction with id 1 when it is invoked.
                activity.showSessionExpiredDialog { RecommendGuidanceAction(activity, 1).invoke() }
            }
        }
    }
}
