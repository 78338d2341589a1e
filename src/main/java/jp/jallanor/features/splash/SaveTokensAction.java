/*
 * Callback run with a member id after account info is fetched; it saves the view model's tokens,
 * uid and expiry into preferences and then calls accountInfoPostProcess. The uid comes from the
 * view model's encryptedUid, and no device id is stored.
 */
package jp.jallanor.features.splash;

import android.content.Context;
import android.text.TextUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;

import jp.jallanor.utils.EncryptedSharedPreferences;
import jp.jallanor.utils.SharedPreferences;

import app.popinfo.PopinfoSettingsManager;

public final class SaveTokensAction implements Function1<Object, Unit> {
    public final SplashViewModel viewModel;
    public final Context context;

    public SaveTokensAction(SplashViewModel viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Unit invoke(Object obj) {
        SplashViewModel $this$getAccountInfo;
        Context context2;
        String memberId = (String) obj;
        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
        $this$getAccountInfo = viewModel;
        context2 = context;
        // Empty or null tokens skip both the token write and its saved-time write.
        if (!TextUtils.isEmpty($this$getAccountInfo.accessToken)) {
            new EncryptedSharedPreferences(context2).setAccessToken($this$getAccountInfo.accessToken);
            new EncryptedSharedPreferences(context2).setAccessTokenSavedTime(now);
        }
        if (!TextUtils.isEmpty($this$getAccountInfo.refreshToken)) {
            new EncryptedSharedPreferences(context2).setRefreshToken($this$getAccountInfo.refreshToken);
            new EncryptedSharedPreferences(context2).setRefreshTokenSavedTime(now);
        }
        new SharedPreferences(context2).setUid($this$getAccountInfo.encryptedUid);
        if (memberId != null) {
            new EncryptedSharedPreferences(context2).setMemberId(memberId);
        }
        // Only a positive expiry is written; 0 skips the write.
        if ($this$getAccountInfo.expiresIn > 0) {
            new SharedPreferences(context2).setExpiresIn($this$getAccountInfo.expiresIn);
        }
        // The push status is updated before post-processing, and SplashResultCallback receives the
        // result.
        PopinfoSettingsManager.updatePushStatus(context2.getApplicationContext(), true, true, new SplashResultCallback());
        $this$getAccountInfo.accountInfoPostProcess(context2);
        return Unit.INSTANCE;
    }
}
