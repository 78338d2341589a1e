/*
 * Holds one notification's values as strings; only read can change, and Serializable permits Java
 * serialization.
 */
package jp.jallanor.models.notification

import java.io.Serializable

data class NotificationData(
    val id: String,
    val title: String,
    val time: String,
    var read: String,
    val url: String,
    val content: String,
    val category: String,
    val contentType: String
) : Serializable
