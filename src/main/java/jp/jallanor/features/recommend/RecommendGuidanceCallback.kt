/*
 * Picks one of three reactions by buildId. 0 opens the notification setting screen and closes this
 * activity. 1 opens the welcome screen and closes this activity. Any other value shows the
 * received error through the activity. In both navigation branches startActivity runs before
 * finish(), and the argument p1 is read only in the error branch.
 */
package jp.jallanor.features.recommend

import android.content.Intent
import app.action.DeferredAction
import jp.jallanor.apis.Result
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.welcome.WelcomeActivity

class RecommendGuidanceCallback(val activity: RecommendGuidanceActivity, val buildId: Int): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(buildId) {
            0 -> {
                activity.run {
                    val intent = Intent(this, NotificationSettingActivity::class.java)
                    // The target screen receives the boolean extra from_start set to true.
                    intent.putExtra("from_start", true)
                    startActivity(intent)
                    finish()
                }
            }
            1 -> {
                activity.run {
                    val intent = Intent(this, WelcomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
            else -> {
                // p1 must be a Result.Error here, or the cast throws ClassCastException. The
                // lambda makes a new DeferredAction with id 24 each time it runs.
                activity.showError((p1 as Result.Error)) { DeferredAction(activity, 24).invoke() }
            }
        }
    }
}
