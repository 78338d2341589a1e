package jp.jallanor.models.api

import t8.b_2

/**
 * Carries only errorMessage, which is non-nullable, unlike ApiErrorResponse's fields.
 */
data class NormalErrorResponse(
    @b_2("error_message")
    val errorMessage: String
)
