package jp.jallanor.models.login

import t8.b_2

/**
 * トークン有効性検証APIのレスポンスデータモデル
 * API異常の時もこのレスポンスが使う
 */
data class CheckLoginStatusResponseModel(
    @b_2("access_token")
    val accessToken: String?,
    @b_2("refresh_token")
    val refreshToken: String?,
    @b_2("token_type")
    val tokenType: String?,
    @b_2("expires_in")
    val expiresIn: Int?,
    @b_2("error_code")
    val errorCode: String?,
    @b_2("error_detail")
    val errorDetail: String?
)
