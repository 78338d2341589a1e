/*
 * Builds the same request body as postCollectionRequest, with the stored uid, the device id and
 * the caller's list, but sends it to RetrofitManager.postDeleteCollection.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.SharedPreferences

suspend fun postDeleteCollectionRequest(list: List<CollectionRequestModel.Collection>) =
    RetrofitManager.postDeleteCollection(
        CollectionRequestModel(
            id = SharedPreferences(ApiRepository.application).uid.orEmpty(),
            devicesId = EncryptedSharedPreferences(ApiRepository.application).deviceId.orEmpty(),
            collection = list,
        )
    )
