package jp.jallanor.models

import t8.b_2

/**
 * トークン変換APIレスポンスモデル
 */
data class KagekiTokenExchangeResponseModel(
    @b_2("access_token") val accessToken: String,
    @b_2("call_id") val callId: String
)
