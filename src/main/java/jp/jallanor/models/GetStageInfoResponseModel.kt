package jp.jallanor.models

import t8.b_2

/**
 * 公演情報取得API レスポンスモデル
 */
data class GetStageInfoResponseModel(
    @b_2("stage_rank") val stageRank: Int,
    @b_2("year") val year: String,
    @b_2("quarter") val quarter: String,
    @b_2("call_id") val callId: String
)
