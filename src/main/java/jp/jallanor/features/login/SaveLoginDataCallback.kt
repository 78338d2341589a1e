/*
 * Finishes a login that goes through the collection list. It stores the fetched list in
 * DataRepository, then saves the account and login ids as tokens with one shared save time, plus
 * the hashed uid, session expiry and member id. It also saves the device id when memberUid is not
 * empty. Next it marks the login in the push settings, and only after all of that does it call
 * completeCollectionListLogin.
 */
package jp.jallanor.features.login

import android.content.Context
import android.text.TextUtils


import java.util.Calendar

import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.SharedPreferences

import app.popinfo.PopinfoSettingsManager

/** Saves the login data once the collection list has been fetched */
class SaveLoginDataCallback(
        val context: Context,
        val viewModel: LoginViewModel,
        val memberId: String?
) : (GetCollectionListResponseModel) -> Unit {

    override fun invoke(p1: GetCollectionListResponseModel) {
        val mi =
                Calendar.getInstance()
                        .timeInMillis
                        .toString() // time at which the tokens are saved

        DataRepository.collectionListResponse = p1

        // save credentials to EncryptedSharedPreferences
        EncryptedSharedPreferences(context).accessToken = viewModel.accountId
        EncryptedSharedPreferences(context).refreshToken = viewModel.loginId
        EncryptedSharedPreferences(context).accessTokenSavedTime = mi
        EncryptedSharedPreferences(context).refreshTokenSavedTime = mi
        // TextUtils.isEmpty also treats null as empty. In that case any earlier deviceId stays in
        // place and is not overwritten.
        if (!TextUtils.isEmpty(viewModel.memberUid))
                EncryptedSharedPreferences(context).deviceId = viewModel.memberUid

        // save hashed uid to SharedPreferences
        SharedPreferences(context).uid = viewModel.memberCode

        // save session expiry
        SharedPreferences(context).expiresIn = viewModel.sessionTimeout

        // save member ID
        memberId?.let {
            EncryptedSharedPreferences(context).memberId = it
        }

        PopinfoSettingsManager.updatePushStatus(context.applicationContext, true, true, LoginBooleanObserver())

        viewModel.completeCollectionListLogin(context)
    }
}
