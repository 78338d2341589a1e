/*
 * Exchanges a refresh token through RetrofitManager.postKagekiTokenExchange, sending a fixed
 * client id.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.KagekiTokenExchangeRequestModel
import jp.jallanor.utils.EncryptedSharedPreferences

suspend fun postKagekiTokenExchangeRequest(refreshToken: String?) =
    RetrofitManager.postKagekiTokenExchange(
        KagekiTokenExchangeRequestModel(
            refreshToken = refreshToken.orEmpty().ifEmpty { EncryptedSharedPreferences(ApiRepository.application).refreshToken.orEmpty() },
            clientId = "YOUR_APP_ID",
        )
    )
