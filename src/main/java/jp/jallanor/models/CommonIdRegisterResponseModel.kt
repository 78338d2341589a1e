/*
 * Gson reads the JSON key devices_id into the single devicesId field.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class CommonIdRegisterResponseModel (
    @SerializedName("devices_id")
    val devicesId: String
)
