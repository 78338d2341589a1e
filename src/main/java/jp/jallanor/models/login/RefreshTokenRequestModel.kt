package jp.jallanor.models.login

import t8.b_2

/**
 * Both values are required; neither property accepts null.
 */
data class RefreshTokenRequestModel (
    @b_2("refresh_token") val refreshToken: String,
    val userKey: String
)
