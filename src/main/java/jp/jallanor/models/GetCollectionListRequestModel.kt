package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * Getコレクションリスト問い合わせ リクエストモデル
 */
data class GetCollectionListRequestModel (
    // 共通ID
    val id: String,

    @SerializedName("devices_id")
    val devicesId: String
)
