/*
 * Parsed reply that carries a result string, the member ID and a call ID.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class GetMemberIdResponseModel(
    @SerializedName("result")
    val result: String,
    @SerializedName("member_id")
    val memberId: String,
    @SerializedName("call_id")
    val callId: String,
)
