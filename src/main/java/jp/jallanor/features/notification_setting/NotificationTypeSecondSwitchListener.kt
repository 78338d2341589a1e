/*
 * Copies a switch's checked state into the fragment's view model: mode 0 sets the type 2 flag, and
 * any other mode sets the type 4 flag.
 */
package jp.jallanor.features.notification_setting

import android.widget.CompoundButton

class NotificationTypeSecondSwitchListener(
    val fragment: NotificationTypeSettingFragment,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> fragment.viewModel.notificationType2Enabled = isChecked
            else -> fragment.viewModel.notificationType4Enabled = isChecked
        }
    }

}
