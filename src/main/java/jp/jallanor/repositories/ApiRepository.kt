package jp.jallanor.repositories

import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.base.JallanorApplication
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.MyBestResponseModel
import jp.jallanor.models.login.RefreshTokenRequestModel
import jp.jallanor.models.login.RefreshTokenResponseModel
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.SharedPreferences

object ApiRepository {

    /**
     * Must be assigned before any call below, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: JallanorApplication

    //My Best投稿
    suspend fun postMyBest(collection: List<MyBestRequestModel.Collection>): Result<MyBestResponseModel> {
        // A missing uid or deviceId is sent as an empty string, not omitted.
        val uid = SharedPreferences(application).uid
        val deviceId = EncryptedSharedPreferences(application).deviceId
        return RetrofitManager.postMyBest(
            MyBestRequestModel(
                uid = uid ?: "",
                deviceId = deviceId ?: "",
                collection = collection
            )
        )
    }

    //トークンリフレッシュ
    suspend fun refreshToken(): Result<RefreshTokenResponseModel> {
        val refreshToken = EncryptedSharedPreferences(application).refreshToken
        // A missing stored refresh token is sent as an empty string.
        return RetrofitManager.refreshToken(RefreshTokenRequestModel(refreshToken = refreshToken ?: "", fid = "YOUR_FID"))
    }

}
