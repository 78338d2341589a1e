/*
 * Request body for obtaining a member ID, serialized by Gson under snake_case keys.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class GetMemberIdRequestModel(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("operator_id")
    val operatorId: String,
    @SerializedName("secret_key")
    val secretKey: String,
)
