/*
 * Fetches a revue by id with an optional revue filter, delegating straight to
 * RetrofitManager.getRevuesById.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.RevueResponseModel

suspend fun ApiRepository.fetchRevueById(
    id: String?,
    revueFilter: String?
): Result<RevueResponseModel> =
    RetrofitManager.getRevuesById(id, revueFilter)
