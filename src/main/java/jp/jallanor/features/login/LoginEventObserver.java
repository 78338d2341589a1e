/*
 * Callback whose variant picks a branch, but every branch, including any variant beyond 0 and 1,
 * only casts the result to Boolean and returns.
 */
package jp.jallanor.features.login;

import app.popinfo.PopinfoClient;

public final class LoginEventObserver extends PopinfoClient {

    public final int variant;

    public LoginEventObserver(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.variant) {
            case 0:
                Boolean bool = (Boolean) obj;
                return;
            case 1:
                Boolean bool2 = (Boolean) obj;
                return;
            default:
                Boolean bool3 = (Boolean) obj;
                return;
        }
    }
}
