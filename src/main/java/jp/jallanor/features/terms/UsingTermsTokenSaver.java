package jp.jallanor.features.terms;

import android.content.Context;

import androidx.lifecycle.ViewModelKt;

import core.UnitValue;
import coroutines.Builders;
import functions.ArticleClickListener;

import java.util.Calendar;

import jp.jallanor.utils.EncryptedSharedPreferences;
import jp.jallanor.utils.SharedPreferences;

import sdk.CouponUsability;

/**
 * Persists session data after terms acceptance. Unlike the splash saver, tokens, uid and expiry
 * are written without checks, even when empty or zero.
 */
public final class UsingTermsTokenSaver implements ArticleClickListener {
    public final UsingTermsViewModel viewModel;
    public final Context context;

    public UsingTermsTokenSaver(UsingTermsViewModel viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        Context context2;
        String memberId = (String) obj;
        // Loading ends before any write, so it ends even if a write below throws.
        viewModel.finishLoading();
        // One timestamp shared by both saved times.
        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
        context2 = context;
        new EncryptedSharedPreferences(context2).setAccessToken(viewModel.accessToken);
        new EncryptedSharedPreferences(context2).setRefreshToken(viewModel.refreshToken);
        new EncryptedSharedPreferences(context2).setAccessTokenSavedTime(now);
        new EncryptedSharedPreferences(context2).setRefreshTokenSavedTime(now);
        new SharedPreferences(context2).setUid(viewModel.encryptedUid);
        new SharedPreferences(context2).setExpiresIn(viewModel.expiresIn);
        if (memberId != null) {
            new EncryptedSharedPreferences(context2).setMemberId(memberId);
        }
        CouponUsability.update(context2, true, new UsingTermsResultCallback2());
        Builders.launch(ViewModelKt.getViewModelScope(viewModel), null, new UsingTermsViewModel$getAccountInfo$1$1$onComplete$1$2(context2, viewModel, null), 3);
        return UnitValue.INSTANCE;
    }
}
