package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * トークン変換APIレスポンスモデル
 */
data class KagekiTokenExchangeResponseModel(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("call_id") val callId: String
)
