package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * 公演情報取得API レスポンスモデル
 */
data class GetStageInfoResponseModel(
    @SerializedName("stage_rank") val stageRank: Int,
    @SerializedName("year") val year: String,
    @SerializedName("quarter") val quarter: String,
    @SerializedName("call_id") val callId: String
)
