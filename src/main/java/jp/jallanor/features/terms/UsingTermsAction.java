package jp.jallanor.features.terms;

import androidx.lifecycle.ViewModelKt;

import core.UnitValue;
import coroutines.Builders;
import functions.Function0;
import helper.ActivityHelper;
import jp.jallanor.base.BaseActivity;
import jp.jallanor.base.ViewModelFactory;

/**
 * Shared lambda body for several steps. Steps 0 to 3 cast the activity to UsingTermsActivity and
 * the default casts to WebViewActivity. Each step must be built with the matching activity or the
 * cast throws.
 */
public final class UsingTermsAction implements Function0 {
    public final int step;
    public final BaseActivity activity;

    public UsingTermsAction(BaseActivity baseActivity, int i) {
        this.step = i;
        this.activity = baseActivity;
    }

    @Override
    public final Object invoke() {
        BaseActivity baseActivity = this.activity;
        switch (this.step) {
            case 0: {
                int i = UsingTermsActivity.DEFAULT_INDEX;
                UsingTermsActivity this$0 = (UsingTermsActivity) baseActivity;
                UsingTermsViewModel $this$getAccountInfo$iv = this$0.getViewModel();
                // The account info job runs in the view model's scope.
                Builders.launch(ViewModelKt.getViewModelScope($this$getAccountInfo$iv), null, new UsingTermsViewModel$getAccountInfo$1($this$getAccountInfo$iv, this$0, null), 3);
                return UnitValue.INSTANCE;
            }
            case 1: {
                int i2 = UsingTermsActivity.DEFAULT_INDEX;
                ActivityHelper.apply((UsingTermsActivity) baseActivity);
                return ViewModelFactory.INSTANCE;
            }
            case 2: {
                int i3 = UsingTermsActivity.DEFAULT_INDEX;
                UsingTermsActivity this$02 = (UsingTermsActivity) baseActivity;
                this$02.getViewModel().checkCollectionList(this$02);
                return UnitValue.INSTANCE;
            }
            case 3: {
                int i4 = UsingTermsActivity.DEFAULT_INDEX;
                UsingTermsActivity this$03 = (UsingTermsActivity) baseActivity;
                this$03.getViewModel().judgeWelcome(this$03);
                return UnitValue.INSTANCE;
            }
            // Every step from 4 up lands here and closes the web view activity.
            default: {
                int i5 = WebViewActivity.DEFAULT_INDEX;
                ((WebViewActivity) baseActivity).finish();
                return UnitValue.INSTANCE;
            }
        }
    }
}
