package jp.jallanor.models.login

import com.google.gson.annotations.SerializedName

/**
 * アカウント情報取得APIのリクエストデータモデル
 */
data class GetAccountInfoRequestModel(
    @SerializedName("access_token")
    val accessToken: String,
    val userKey: String
)
