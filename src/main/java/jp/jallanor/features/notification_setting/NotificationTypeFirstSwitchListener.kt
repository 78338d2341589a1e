/*
 * Copies a switch's checked state into the fragment's view model, with mode picking the flag: 0
 * sets type 1, 1 sets type 3, and any other value sets type 5.
 */
package jp.jallanor.features.notification_setting

import android.widget.CompoundButton

class NotificationTypeFirstSwitchListener(
    val fragment: NotificationTypeSettingFragment,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> fragment.viewModel.notificationType1Enabled = isChecked
            1 -> fragment.viewModel.notificationType3Enabled = isChecked
            else -> fragment.viewModel.notificationType5Enabled = isChecked
        }
    }

}
