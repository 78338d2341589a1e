package jp.jallanor.models.login

import t8.b_2

/**
 * トークン有効性検証API失敗のデータモデル
 */
data class CheckLoginStatusError401Model(
    @b_2("access_token")
    val accessToken: String,
    @b_2("refresh_token")
    val refreshToken: String,
    @b_2("token_type")
    val tokenType: String,
    @b_2("expires_in")
    val expiresIn: String,
    @b_2("continue_detail")
    val continueDetail: String
)
