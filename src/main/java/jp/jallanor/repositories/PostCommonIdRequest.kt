/*
 * Wraps the given uid as the id of a CommonIdRegisterRequestModel and posts it through
 * RetrofitManager.postCommonId.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.CommonIdRegisterRequestModel

suspend fun postCommonIdRequest(uid: String) =
    RetrofitManager.postCommonId(
        CommonIdRegisterRequestModel(id = uid)
    )
