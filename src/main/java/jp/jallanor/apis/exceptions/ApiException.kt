/*
 * Carries an API failure code plus optional maintenance title and message.
 */
package jp.jallanor.apis.exceptions

data class ApiException(
    val code: Int,
    val maintenanceTitle: String = "",
    val maintenanceMessage: String = "",
)
