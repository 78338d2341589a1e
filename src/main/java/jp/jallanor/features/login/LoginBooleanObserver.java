/*
 * Callback that casts its result to Boolean and does nothing else with it.
 */
package jp.jallanor.features.login;

import app.popinfo.PopinfoClient;

public final class LoginBooleanObserver extends PopinfoClient {
    @Override
    public final void onResult(Object obj) {
        Boolean bool = (Boolean) obj;
    }
}
