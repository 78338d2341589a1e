package jp.jallanor.models

import t8.b_2

/**
 * トークン変換APIリクエストモデル
 */
data class KagekiTokenExchangeRequestModel(
    @b_2("refresh_token") val refreshToken: String,
    @b_2("client_id") val clientId: String
)
