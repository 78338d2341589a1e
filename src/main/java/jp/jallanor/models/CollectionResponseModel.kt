/*
 * Gson target for a collection response: a list of per-item results with content type and id, read
 * from snake_case JSON keys.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class CollectionResponseModel(
    @SerializedName("result_list") val resultList: List<CollectionResultList>
) {
    data class CollectionResultList(
        val result: String,
        @SerializedName("content_type") val content_type: String,
        @SerializedName("content_id") val content_id: String,
    )
}
