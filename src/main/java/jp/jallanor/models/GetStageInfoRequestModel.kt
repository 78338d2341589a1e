package jp.jallanor.models

import t8.b_2

/**
 * 公演情報取得API リクエストモデル
 */
data class GetStageInfoRequestModel(
    @b_2("access_token") val accessToken: String,
    @b_2("operator_id") val operatorId: String,
    @b_2("secret_key") val secretKey: String,
    @b_2("stage_date") val stageDate: String
)
