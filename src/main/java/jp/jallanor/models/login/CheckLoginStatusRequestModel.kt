package jp.jallanor.models.login

import t8.b_2

/**
 * トークン有効性検証APIのリクエストデータモデル
 */
data class CheckLoginStatusRequestModel(
    @b_2("client_id")
    val clientId: String,
    @b_2("refresh_token")
    val refreshToken: String
)
