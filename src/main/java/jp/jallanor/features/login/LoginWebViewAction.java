/*
 * No-argument action for the login web view activity: whatever id it was built with, invoking it
 * resets the web view and returns Unit, since both switch branches do the same thing.
 */
package jp.jallanor.features.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginWebViewAction implements Function0<Unit> {

    public final int actionId;

    public final LoginWebViewActivity activity;

    public LoginWebViewAction(LoginWebViewActivity loginWebViewActivity, int actionId) {
        this.actionId = actionId;
        this.activity = loginWebViewActivity;
    }

    @Override
    public final Unit invoke() {
        switch (this.actionId) {
            case 0:
                this.activity.resetWebView();
                return Unit.INSTANCE;
            default:
                this.activity.resetWebView();
                return Unit.INSTANCE;
        }
    }
}
