package jp.jallanor.features.notification

import java.io.Serializable

/**
 * The settings handed to the centre's NotificationSettingFragment, per tab.
 */
data class NotificationSettings(
    val ticket: HashMap<String, Boolean>,
    val topics: HashMap<String, Boolean>,
) : Serializable
