package jp.jallanor.features.terms;

import android.content.Context;

import androidx.lifecycle.ViewModelKt;

import core.UnitValue;
import coroutines.Builders;
import functions.ArticleClickListener;

import java.util.Calendar;

import jp.jallanor.apis.Result;
import jp.jallanor.models.CommonIdRegisterResponseModel;
import jp.jallanor.utils.EncryptedSharedPreferences;
import jp.jallanor.utils.SharedPreferences;

import sdk.CouponUsability;

/**
 * Terms-flow saver for the common id path. It also stores the device id from the response and the
 * uid passed in. Tokens and expiry are written without empty or zero checks.
 */
public final class UsingTermsCommonIdSaver implements ArticleClickListener {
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
    public final Object invoke(Object obj) {
        String it;
        Context context2;
        String memberId = (String) obj;
        // Loading ends before any write.
        viewModel.finishLoading();
        CommonIdRegisterResponseModel vResponse = (CommonIdRegisterResponseModel) result.getData();
        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
        context2 = context;
        new EncryptedSharedPreferences(context2).setAccessToken(viewModel.accessToken);
        new EncryptedSharedPreferences(context2).setRefreshToken(viewModel.refreshToken);
        new EncryptedSharedPreferences(context2).setAccessTokenSavedTime(now);
        new EncryptedSharedPreferences(context2).setRefreshTokenSavedTime(now);
        EncryptedSharedPreferences encryptedSharedPreferences = new EncryptedSharedPreferences(context2);
        // No response or no device id stores an empty string.
        if (vResponse == null || (it = vResponse.getDevicesId()) == null) {
            it = "";
        }
        encryptedSharedPreferences.setDeviceId(it);
        // The uid comes from the constructor argument, not the view model.
        new SharedPreferences(context2).setUid(uid);
        new SharedPreferences(context2).setExpiresIn(viewModel.expiresIn);
        if (memberId != null) {
            new EncryptedSharedPreferences(context2).setMemberId(memberId);
        }
        CouponUsability.update(context2, true, new UsingTermsViewModel$getCommonId$1$a());
        Builders.launch(ViewModelKt.getViewModelScope(viewModel), null, new UsingTermsViewModel$getCommonId$1$1$2(context2, viewModel, null), 3);
        return UnitValue.INSTANCE;
    }
}
