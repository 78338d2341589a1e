package jp.jallanor.models.login

import t8.b_2

/**
 * アカウント情報取得APIのリクエストデータモデル
 */
data class GetAccountInfoRequestModel(
    @b_2("access_token")
    val accessToken: String,
    val userKey: String
)
