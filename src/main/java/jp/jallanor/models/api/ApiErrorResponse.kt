package jp.jallanor.models.api

import com.google.gson.annotations.SerializedName

/**
 * API異常
 */
data class ApiErrorResponse(
    @SerializedName("error_code")
    val errorCode: String?,
    @SerializedName("error_detail")
    val errorDetail: String?
)
