/*
 * Builds the account-info request and returns RetrofitManager's Result. When sendToken is false,
 * the accessToken argument is ignored and the token saved in EncryptedSharedPreferences is sent
 * instead, as an empty string if none is saved.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.login.GetAccountInfoRequestModel
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.utils.EncryptedSharedPreferences

internal suspend fun getAccountInfoRequest(accessToken: String, sendToken: Boolean): Result<GetAccountInfoResponseModel?> {
    val model = if (!sendToken) {
        val accessTokenTmp = EncryptedSharedPreferences(ApiRepository.application).accessToken ?: ""
        GetAccountInfoRequestModel(accessToken = accessTokenTmp, userKey = "YOUR_ACCOUNT_INFO_CLIENT_ID")
    } else {
        GetAccountInfoRequestModel(accessToken = accessToken, userKey = "YOUR_ACCOUNT_INFO_CLIENT_ID")
    }
    return RetrofitManager.getAccountInfo(model)
}
