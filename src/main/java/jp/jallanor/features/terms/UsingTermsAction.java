/*
 * Callback body shared by the terms screens, selected by step: 0 fetches account info, 1 returns
 * the view model factory, 2 checks the collection list and 3 judges the welcome screen, each on a
 * UsingTermsActivity. Any other value finishes a WebViewActivity. The casts set which activity
 * type each step needs, so pairing a step with the wrong activity throws ClassCastException.
 */
package jp.jallanor.features.terms;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


import jp.jallanor.base.BaseActivity;
import jp.jallanor.base.ViewModelFactory;

public final class UsingTermsAction<T> implements Function0<T> {
    public final int step;
    public final BaseActivity activity;

    public UsingTermsAction(BaseActivity baseActivity, int i) {
        this.step = i;
        this.activity = baseActivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T invoke() {
        BaseActivity baseActivity = this.activity;
        switch (this.step) {
            case 0: {
                UsingTermsActivity this$0 = (UsingTermsActivity) baseActivity;
                this$0.getViewModel().getAccountInfo(this$0);
                return (T) Unit.INSTANCE;
            }
            case 1: {
                // This is the only step that returns something other than Unit.
                return (T) ViewModelFactory.INSTANCE;
            }
            case 2: {
                UsingTermsActivity this$02 = (UsingTermsActivity) baseActivity;
                this$02.getViewModel().checkCollectionList(this$02);
                return (T) Unit.INSTANCE;
            }
            case 3: {
                UsingTermsActivity this$03 = (UsingTermsActivity) baseActivity;
                this$03.getViewModel().judgeWelcome(this$03);
                return (T) Unit.INSTANCE;
            }
            default: {
                ((WebViewActivity) baseActivity).finish();
                return (T) Unit.INSTANCE;
            }
        }
    }
}
