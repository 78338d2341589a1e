package jp.jallanor.models.login

import com.google.gson.annotations.SerializedName

/**
 * トークン有効性検証API失敗のデータモデル
 */
data class CheckLoginStatusError401Model(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("expires_in")
    val expiresIn: String,
    @SerializedName("continue_detail")
    val continueDetail: String
)
