/*
 * Push-status callback for the splash token path; its result arrives as a Boolean.
 */
package jp.jallanor.features.splash;

import app.popinfo.PopinfoClient;

public final class SplashResultCallback extends PopinfoClient {

    @Override
    public final void onResult(Object obj) {
        Boolean isSucceeded = (Boolean) obj;
    }
}
