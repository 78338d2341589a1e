/*
 * Callback run with a member id after common-id registration from the terms screen; it hides the
 * loading dialog, saves the session into preferences and then calls loginPostProcess. Both tokens,
 * both saved times and the expiry are written with no check on their values. The device id comes
 * from the registration response, and the uid comes from the constructor.
 */
package jp.jallanor.features.terms;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;

import jp.jallanor.apis.Result;
import jp.jallanor.models.CommonIdRegisterResponseModel;
import jp.jallanor.utils.EncryptedSharedPreferences;
import jp.jallanor.utils.SharedPreferences;

import app.popinfo.PopinfoSettingsManager;

public final class UsingTermsCommonIdSaver implements Function1<Object, Unit> {
    public final UsingTermsViewModel viewModel;
    public final Result.Success result;
    public final Context context;
    public final String uid;

    public UsingTermsCommonIdSaver(UsingTermsViewModel viewModel, Result.Success result, Context context, String uid) {
        this.viewModel = viewModel;
        this.result = result;
        this.context = context;
        this.uid = uid;
    }

    @Override
    public final Unit invoke(Object obj) {
        String it;
        Context context2;
        String memberId = (String) obj;
        viewModel.hideLoadingDialog();
        CommonIdRegisterResponseModel vResponse = (CommonIdRegisterResponseModel) result.getData();
        // Both saved times use this single millisecond timestamp.
        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
        context2 = context;
        new EncryptedSharedPreferences(context2).setAccessToken(viewModel.accessToken);
        new EncryptedSharedPreferences(context2).setRefreshToken(viewModel.refreshToken);
        new EncryptedSharedPreferences(context2).setAccessTokenSavedTime(now);
        new EncryptedSharedPreferences(context2).setRefreshTokenSavedTime(now);
        EncryptedSharedPreferences encryptedSharedPreferences = new EncryptedSharedPreferences(context2);
        // A null response or a null device id stores an empty string.
        if (vResponse == null || (it = vResponse.getDevicesId()) == null) {
            it = "";
        }
        encryptedSharedPreferences.setDeviceId(it);
        new SharedPreferences(context2).setUid(uid);
        new SharedPreferences(context2).setExpiresIn(viewModel.expiresIn);
        // A null member id skips this write.
        if (memberId != null) {
            new EncryptedSharedPreferences(context2).setMemberId(memberId);
        }
        // The push status is updated before loginPostProcess runs, and BooleanEventObserver
        // receives the result.
        PopinfoSettingsManager.updatePushStatus(context2.getApplicationContext(), true, true, new BooleanEventObserver());
        viewModel.loginPostProcess(context2);
        return Unit.INSTANCE;
    }
}
