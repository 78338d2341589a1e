/*
 * Callback run with a member id after account info is fetched on the terms screen. It hides the
 * loading dialog, then writes both tokens with one shared timestamp, the view model's encryptedUid
 * and expiry, and the member id when present. It then updates the push status and calls
 * loginPostProcess, so every write happens before post-processing.
 */
package jp.jallanor.features.terms;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;

import jp.jallanor.utils.EncryptedSharedPreferences;
import jp.jallanor.utils.SharedPreferences;

import app.popinfo.PopinfoSettingsManager;

public final class UsingTermsTokenSaver implements Function1<Object, Unit> {
    public final UsingTermsViewModel viewModel;
    public final Context context;

    public UsingTermsTokenSaver(UsingTermsViewModel viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Unit invoke(Object obj) {
        Context context2;
        String memberId = (String) obj;
        viewModel.hideLoadingDialog();
        // One millisecond timestamp serves both saved-time entries.
        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
        context2 = context;
        new EncryptedSharedPreferences(context2).setAccessToken(viewModel.accessToken);
        new EncryptedSharedPreferences(context2).setRefreshToken(viewModel.refreshToken);
        new EncryptedSharedPreferences(context2).setAccessTokenSavedTime(now);
        new EncryptedSharedPreferences(context2).setRefreshTokenSavedTime(now);
        new SharedPreferences(context2).setUid(viewModel.encryptedUid);
        new SharedPreferences(context2).setExpiresIn(viewModel.expiresIn);
        // A null member id skips the member id write.
        if (memberId != null) {
            new EncryptedSharedPreferences(context2).setMemberId(memberId);
        }
        // UsingTermsResultCallback2 receives the push update result.
        PopinfoSettingsManager.updatePushStatus(context2.getApplicationContext(), true, true, new UsingTermsResultCallback2());
        viewModel.loginPostProcess(context2);
        return Unit.INSTANCE;
    }
}
