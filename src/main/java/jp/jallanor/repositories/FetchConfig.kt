/*
 * Fetches the configuration by delegating straight to RetrofitManager.getConfig and returning its
 * Result.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.ConfigResponseModel

suspend fun ApiRepository.fetchConfig(): Result<ConfigResponseModel> = RetrofitManager.getConfig()
