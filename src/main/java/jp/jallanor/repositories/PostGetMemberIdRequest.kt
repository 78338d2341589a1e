/*
 * Posts the given access token to RetrofitManager.postGetMemberId along with a fixed operator id
 * and secret key.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.GetMemberIdRequestModel

suspend fun postGetMemberIdRequest(accessToken: String) =
    RetrofitManager.postGetMemberId(
        GetMemberIdRequestModel(
            accessToken = accessToken,
            operatorId = "YOUR_CLIENT_ID",
            secretKey = "YOUR_CLIENT_SECRET",
        )
    )
