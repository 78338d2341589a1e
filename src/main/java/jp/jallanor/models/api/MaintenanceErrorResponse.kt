package jp.jallanor.models.api

import t8.b_2

/**
 * Both fields are non-nullable, unlike ApiErrorResponse; maintenance has no key annotation.
 */
data class MaintenanceErrorResponse(
    @b_2("error_message")
    val errorMessage: String,
    val maintenance: List<Maintenance>
) {
    data class Maintenance(
        val title: String,
        val message: String
    )
}
