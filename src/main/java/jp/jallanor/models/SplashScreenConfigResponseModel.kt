/*
 * Maps the JSON start_date and end_date fields to two non-null strings.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class SplashScreenConfigResponseModel(
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String
)
