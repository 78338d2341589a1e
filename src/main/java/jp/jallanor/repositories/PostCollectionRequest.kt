/*
 * Posts the caller's collection list to RetrofitManager.postCollection, tagged with the uid from
 * SharedPreferences and the device id from EncryptedSharedPreferences, both read on each call.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.SharedPreferences

suspend fun postCollectionRequest(list: List<CollectionRequestModel.Collection>) =
    RetrofitManager.postCollection(
        CollectionRequestModel(
            id = SharedPreferences(ApiRepository.application).uid.orEmpty(),
            devicesId = EncryptedSharedPreferences(ApiRepository.application).deviceId.orEmpty(),
            collection = list,
        )
    )
