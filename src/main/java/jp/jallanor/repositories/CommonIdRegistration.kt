/*
 * Registers an encrypted uid; on success it saves tokens, save times, device id, uid and expiry,
 * updates push settings and launches the follow-up on an IO coroutine. On failure it posts ERROR
 * and resets data.
 */
package jp.jallanor.repositories

import android.content.Context
import app.popinfo.PopinfoClient
import app.popinfo.PopinfoSettingsManager
import java.util.Calendar
import jp.jallanor.apis.Result
import jp.jallanor.repositories.ApiRepository.LoginStatus
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun ApiRepository.commonIdRegistration(encryptedUid: String, context: Context) {
    val result = registerCommonId(encryptedUid)
    if (result is Result.Success) {
        val data = result.data
        // Both token save times share one value: the current time in epoch milliseconds, stored as
        // a decimal string.
        val savedTimeUtcMillis = Calendar.getInstance().timeInMillis.toString()
        // The tokens and expiresIn are read from the repository's own properties, not from the
        // registration response; only the device id comes from data.
        EncryptedSharedPreferences(context).accessToken = accessToken
        EncryptedSharedPreferences(context).refreshToken = refreshToken
        EncryptedSharedPreferences(context).accessTokenSavedTime = savedTimeUtcMillis
        EncryptedSharedPreferences(context).refreshTokenSavedTime = savedTimeUtcMillis
        EncryptedSharedPreferences(context).deviceId = data?.devicesId
        SharedPreferences(context).uid = encryptedUid
        SharedPreferences(context).expiresIn = expiresIn
        // The application context: the screen that started the check may have ended by the time
        // the push server answers, and the SDK's dialogs would be committed on it.
        PopinfoSettingsManager.updatePushStatus(
            context.applicationContext,
            true,
            true,
            CommonIdAgreementListener()
        )
        // The follow-up runs in a new scope not tied to this call, so this function returns before
        // it finishes.
        CoroutineScope(Dispatchers.IO).launch {
            commonIdFollowUp(context)
        }
    } else {
        loginStatusLiveData.postValue(Event(LoginStatus.ERROR))
        DataRepository.resetData()
    }
}

class CommonIdAgreementListener: PopinfoClient<Boolean>() {
    override fun onResult(result: Boolean?) {
        // The agreement result is not acted on.
        val isAgree: Boolean? = result
    }
}
