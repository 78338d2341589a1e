package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * 公演情報取得API レスポンスモデル
 */
data class GetStageInfoResponseModel(
    @SerializedName("stage_rank") val stageRank: Int,
    /** The member's stage points (10, 20, 30), which pick the variant of the rank's medal. */
    @SerializedName("stage_point") val stagePoint: Int,
    @SerializedName("year") val year: String,
    @SerializedName("quarter") val quarter: String,
    @SerializedName("call_id") val callId: String
)
