/*
 * Builds the login-status request from the refresh token saved in EncryptedSharedPreferences, sent
 * as an empty string if none is saved, and returns RetrofitManager's Result unchanged.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.login.CheckLoginStatusRequestModel
import jp.jallanor.models.login.CheckLoginStatusResponseModel
import jp.jallanor.utils.EncryptedSharedPreferences

internal suspend fun checkLoginStatusRequest(): Result<CheckLoginStatusResponseModel?> {
    val refreshToken = EncryptedSharedPreferences(ApiRepository.application).refreshToken ?: ""
    val model = CheckLoginStatusRequestModel(clientId = "YOUR_CLIENT_ID", refreshToken = refreshToken)
    return RetrofitManager.checkLoginStatus(model)
}
