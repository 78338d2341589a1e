package jp.jallanor.models

import json.JsonKey

/**
 * All three fields are non-null with no defaults.
 */
data class GetMemberIdResponseModel(
    @JsonKey("result")
    val result: String,
    @JsonKey("member_id")
    val memberId: String,
    @JsonKey("call_id")
    val callId: String,
)
