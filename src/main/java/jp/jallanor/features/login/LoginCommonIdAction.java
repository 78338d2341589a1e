/*
 * Continues a common-ID login once a member id arrives as the function argument. It first copies
 * the device id from the registration response into the view model. Then, depending on the flag
 * given at construction, it either stores the session or hands off to loading the collection list.
 * On the storing path it writes tokens, save times, device id, uid and expiry, updates push
 * status, and finally calls completeCommonIdLogin.
 */
package jp.jallanor.features.login;

import android.content.Context;



import java.util.Calendar;

import jp.jallanor.models.CommonIdRegisterResponseModel;
import jp.jallanor.utils.EncryptedSharedPreferences;
import jp.jallanor.utils.SharedPreferences;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.popinfo.PopinfoSettingsManager;

public final class LoginCommonIdAction implements Function1<Object, Unit> {

    public final LoginViewModel viewModel;

    public final CommonIdRegisterResponseModel response;

    /* true: store the credentials right away; false: load the collection list first */
    public final boolean saveCredentials;

    public final Context context;

    public final String uid;

    public LoginCommonIdAction(LoginViewModel loginViewModel, CommonIdRegisterResponseModel commonIdRegisterResponseModel, boolean saveCredentials, Context context, String uid) {
        this.viewModel = loginViewModel;
        this.response = commonIdRegisterResponseModel;
        this.saveCredentials = saveCredentials;
        this.context = context;
        this.uid = uid;
    }

    @Override
    public final Unit invoke(Object obj) {
        String memberId = (String) obj;
        LoginViewModel loginViewModel = this.viewModel;
        // Set before the branch so the device id written below comes from this response.
        loginViewModel.memberUid = this.response.getDevicesId();
        if (this.saveCredentials) {
            // One timestamp in epoch milliseconds is taken once, so both tokens record the same
            // save time.
            String savedTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
            // The view model's accountId is stored as the access token and its loginId as the
            // refresh token.
            new EncryptedSharedPreferences(this.context).setAccessToken(loginViewModel.accountId);
            new EncryptedSharedPreferences(this.context).setRefreshToken(loginViewModel.loginId);
            new EncryptedSharedPreferences(this.context).setAccessTokenSavedTime(savedTime);
            new EncryptedSharedPreferences(this.context).setRefreshTokenSavedTime(savedTime);
            new EncryptedSharedPreferences(this.context).setDeviceId(loginViewModel.memberUid);
            new SharedPreferences(this.context).setUid(this.uid);
            new SharedPreferences(this.context).setExpiresIn(loginViewModel.sessionTimeout);
            // A null member id skips only this write, and the rest of the session is still stored.
            if (memberId != null) {
                new EncryptedSharedPreferences(this.context).setMemberId(memberId);
            }
            // The push status result goes to LoginEventObserver variant 1, which only casts it.
            PopinfoSettingsManager.updatePushStatus(this.context.getApplicationContext(), true, true, new LoginEventObserver(1));
            loginViewModel.completeCommonIdLogin(this.context);
        } else {
            loginViewModel.getCollectionList(this.context, memberId);
        }
        return Unit.INSTANCE;
    }
}
