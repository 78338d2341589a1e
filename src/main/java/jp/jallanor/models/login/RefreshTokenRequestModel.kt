/*
 * Request body for a token refresh; only the refresh token uses a snake_case key.
 */
package jp.jallanor.models.login

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequestModel (
    @SerializedName("refresh_token") val refreshToken: String,
    val userKey: String
)
