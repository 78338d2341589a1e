package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * 公演情報取得API リクエストモデル
 */
data class GetStageInfoRequestModel(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("operator_id") val operatorId: String,
    @SerializedName("secret_key") val secretKey: String,
    @SerializedName("stage_date") val stageDate: String
)
