/*
 * Posts one my-best entry to the repository as a one-item list and returns its result unchanged.
 */
package jp.jallanor.features.reading

import jp.jallanor.apis.Result
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.MyBestResponseModel
import jp.jallanor.repositories.ApiRepository

suspend fun ReadingViewModel.postMyBestRequest(collection: MyBestRequestModel.Collection): Result<MyBestResponseModel> =
    ApiRepository.postMyBest(arrayListOf(collection))
