package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * トークン変換APIリクエストモデル
 */
data class KagekiTokenExchangeRequestModel(
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("client_id") val clientId: String
)
