/*
 * Error body for a failed token refresh, with both fields mapped from snake_case JSON keys.
 */
package jp.jallanor.models.login

import com.google.gson.annotations.SerializedName

data class RefreshTokenErrorResponseModel (
    @SerializedName("error_code") val errorCode: String,
    @SerializedName("error_detail") val errorDetail: String
)
