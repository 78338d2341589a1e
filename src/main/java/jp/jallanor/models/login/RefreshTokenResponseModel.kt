/*
 * Holds a token refresh reply; Gson fills each field from its snake_case JSON key.
 */
package jp.jallanor.models.login

import com.google.gson.annotations.SerializedName

data class RefreshTokenResponseModel
    (
    @field:SerializedName("access_token")
    val accessToken: String,
    @field:SerializedName("expires_in")
    val expiresIn: Int
)
