/*
 * Gson-mapped request body holding an id, a devices id and collection entries whose content id and
 * mybest value default to null.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class MyBestRequestModel(
    val id: String,
    @SerializedName("devices_id") val devicesId: String,
    val collection: List<Collection>,
) {
    data class Collection(
        val type: String,
        @SerializedName("content_id") val contentId: String? = null,
        @SerializedName("mybest") val myBest: Int? = null,
    )
}
