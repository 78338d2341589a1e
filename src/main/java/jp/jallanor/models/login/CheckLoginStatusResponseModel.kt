package jp.jallanor.models.login

import com.google.gson.annotations.SerializedName

/**
 * トークン有効性検証APIのレスポンスデータモデル
 * API異常の時もこのレスポンスが使う
 */
data class CheckLoginStatusResponseModel(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("token_type")
    val tokenType: String?,
    @SerializedName("expires_in")
    val expiresIn: Int?,
    @SerializedName("error_code")
    val errorCode: String?,
    @SerializedName("error_detail")
    val errorDetail: String?
)
