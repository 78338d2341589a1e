/*
 * Gson-mapped error body: a message read from "error_message" plus a list of titled maintenance
 * notices.
 */
package jp.jallanor.models.api

import com.google.gson.annotations.SerializedName

data class MaintenanceErrorResponse(
    @SerializedName("error_message")
    val errorMessage: String,
    val maintenance: List<Maintenance>
) {
    data class Maintenance(
        val title: String,
        val message: String
    )
}
