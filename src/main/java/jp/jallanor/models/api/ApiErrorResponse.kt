package jp.jallanor.models.api

import t8.b_2

/**
 * API異常
 */
data class ApiErrorResponse(
    @b_2("error_code")
    val errorCode: String?,
    @b_2("error_detail")
    val errorDetail: String?
)
