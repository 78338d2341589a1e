package jp.jallanor.models

import json.JsonKey

/**
 * Each property is sent under its snake_case key, including the secret key.
 */
data class GetMemberIdRequestModel(
    @JsonKey("access_token")
    val accessToken: String,
    @JsonKey("operator_id")
    val operatorId: String,
    @JsonKey("secret_key")
    val secretKey: String,
)
