/*
 * Gson fills all five string fields from the snake_case JSON keys named in SerializedName.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * Version numbers and forced-update values arrive as plain strings and are not parsed here.
 */
data class ConfigResponseModel (
    @SerializedName("operation_status")
    val operationStatus: String,
    @SerializedName("use_version")
    val useVersion: String,
    @SerializedName("privacy_version")
    val privacyVersion: String,
    @SerializedName("forced_update_ios")
    val forcedUpdate_ios: String,
    @SerializedName("forced_update_android")
    val forcedUpdateAndroid: String
)
