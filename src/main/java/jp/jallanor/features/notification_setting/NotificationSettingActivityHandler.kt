/*
 * Routes a Unit callback by mode: 0 runs the activity's exit navigation, and any other value shows
 * the session-expired dialog.
 */
package jp.jallanor.features.notification_setting

class NotificationSettingActivityHandler(
    val activity: NotificationSettingActivity,
    val mode: Int
) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        when (mode) {
            0 -> activity.navigateOnExit()
            else -> activity.showSessionExpiredDialog { NotificationSettingAction(activity, 1).invoke() }
        }
    }

}
