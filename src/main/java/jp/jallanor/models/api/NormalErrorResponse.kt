/*
 * Gson-mapped error body holding only the message read from "error_message".
 */
package jp.jallanor.models.api

import com.google.gson.annotations.SerializedName

data class NormalErrorResponse(
    @SerializedName("error_message")
    val errorMessage: String
)
