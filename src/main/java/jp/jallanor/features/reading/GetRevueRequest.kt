/*
 * Fetches a single revue by id through the repository, passing null for its second argument.
 */
package jp.jallanor.features.reading

import jp.jallanor.apis.Result
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchRevueById

suspend fun ReadingViewModel.getRevueRequest(revueId: String): Result<RevueResponseModel> =
    ApiRepository.fetchRevueById(revueId, null)
