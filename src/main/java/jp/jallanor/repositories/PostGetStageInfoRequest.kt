/*
 * Posts the access token with the same fixed operator id and secret key as postGetMemberIdRequest
 * to RetrofitManager.postGetStageInfo.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager
import jp.jallanor.models.GetStageInfoRequestModel
import jp.jallanor.utils.getCurrentStageDate

suspend fun postGetStageInfoRequest(accessToken: String) =
    RetrofitManager.postGetStageInfo(
        GetStageInfoRequestModel(
            accessToken = accessToken,
            operatorId = "YOUR_CLIENT_ID",
            secretKey = "YOUR_CLIENT_SECRET",
            stageDate = getCurrentStageDate(),
        )
    )
