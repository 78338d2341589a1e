/*
 * Gets the member id in two requests: exchanges the refresh token for an access token, then
 * queries the member id with it.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.models.GetMemberIdResponseModel

suspend fun ApiRepository.fetchMemberId(refreshToken: String?): Result<GetMemberIdResponseModel> {
    val kagekiTokenExchangeResponse = postKagekiTokenExchangeRequest(refreshToken)
    when (kagekiTokenExchangeResponse) {
        is Result.Success -> {
            val data = kagekiTokenExchangeResponse.data
            // A null data or token becomes an empty string, which is still sent.
            val accessToken = data?.accessToken ?: ""
            return postGetMemberIdRequest(accessToken)
        }
        is Result.Error -> return kagekiTokenExchangeResponse
        else -> return Result.Error()
    }
}
