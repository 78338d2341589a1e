/*
 * Request body serialized by Gson, carrying an id, a device id and the list of collection items;
 * SerializedName maps the snake_case keys.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class CollectionRequestModel(
    val id: String,
    @SerializedName("devices_id") val devicesId: String,
    val collection: List<Collection>,
) {
    data class Collection(
        val type: String,
        @SerializedName("content_id") val contentId: String? = null,
        @SerializedName("content_url") val contentUrl: String? = null,
    )
}
