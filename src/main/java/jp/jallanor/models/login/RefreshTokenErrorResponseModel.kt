package jp.jallanor.models.login

import t8.b_2

/**
 * Unlike GetAccountInfoResponseModel, both error fields here are non-nullable.
 */
data class RefreshTokenErrorResponseModel (
    @b_2("error_code") val errorCode: String,
    @b_2("error_detail") val errorDetail: String
)
