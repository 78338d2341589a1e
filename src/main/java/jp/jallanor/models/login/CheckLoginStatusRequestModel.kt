package jp.jallanor.models.login

import com.google.gson.annotations.SerializedName

/**
 * トークン有効性検証APIのリクエストデータモデル
 */
data class CheckLoginStatusRequestModel(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("refresh_token")
    val refreshToken: String
)
