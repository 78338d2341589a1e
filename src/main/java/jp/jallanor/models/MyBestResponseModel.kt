/*
 * Gson-mapped response wrapping the list read from the result_list key.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class MyBestResponseModel(
    @SerializedName("result_list") val resultList: List<CollectionResponseModel.CollectionResultList>,
)
