/*
 * Callback run with a member id after common-id registration succeeds; it saves the session into
 * preferences and then hands control to the view model's post-processing. Tokens from the view
 * model go to encrypted preferences, each with the same saved time, but only when non-empty. The
 * device id from the registration response, the uid, the member id and the expiry follow. After
 * that it updates the push status and calls commonIdPostProcess, which runs only once every value
 * is written.
 */
package jp.jallanor.features.splash;

import android.content.Context;
import android.text.TextUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;

import jp.jallanor.apis.Result;
import jp.jallanor.models.CommonIdRegisterResponseModel;
import jp.jallanor.utils.EncryptedSharedPreferences;
import jp.jallanor.utils.SharedPreferences;

import app.popinfo.PopinfoSettingsManager;

public final class SaveCommonIdAction implements Function1<Object, Unit> {
    public final Result.Success result;
    public final SplashViewModel viewModel;
    public final Context context;
    public final String uid;

    public SaveCommonIdAction(Result.Success result, SplashViewModel viewModel, Context context, String uid) {
        this.result = result;
        this.viewModel = viewModel;
        this.context = context;
        this.uid = uid;
    }

    @Override
    public final Unit invoke(Object obj) {
        String it;
        SplashViewModel $this$getCommonId;
        Context context2;
        String memberId = (String) obj;
        CommonIdRegisterResponseModel vResponse = (CommonIdRegisterResponseModel) result.getData();
        // One millisecond timestamp is shared by both saved-time entries, so the access and
        // refresh times match.
        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
        $this$getCommonId = viewModel;
        context2 = context;
        if (!TextUtils.isEmpty($this$getCommonId.accessToken)) {
            new EncryptedSharedPreferences(context2).setAccessToken($this$getCommonId.accessToken);
            new EncryptedSharedPreferences(context2).setAccessTokenSavedTime(now);
        }
        if (!TextUtils.isEmpty($this$getCommonId.refreshToken)) {
            new EncryptedSharedPreferences(context2).setRefreshToken($this$getCommonId.refreshToken);
            new EncryptedSharedPreferences(context2).setRefreshTokenSavedTime(now);
        }
        EncryptedSharedPreferences encryptedSharedPreferences = new EncryptedSharedPreferences(context2);
        // A null response or a null device id stores an empty string, so a device id is written on
        // every call.
        if (vResponse == null || (it = vResponse.getDevicesId()) == null) {
            it = "";
        }
        encryptedSharedPreferences.setDeviceId(it);
        new SharedPreferences(context2).setUid(uid);
        if (memberId != null) {
            new EncryptedSharedPreferences(context2).setMemberId(memberId);
        }
        // A zero or negative expiry skips this write.
        if ($this$getCommonId.expiresIn > 0) {
            new SharedPreferences(context2).setExpiresIn($this$getCommonId.expiresIn);
        }
        PopinfoSettingsManager.updatePushStatus(context2.getApplicationContext(), true, true, new SplashViewModel.CommonIdObserver());
        $this$getCommonId.commonIdPostProcess(context2);
        return Unit.INSTANCE;
    }
}
