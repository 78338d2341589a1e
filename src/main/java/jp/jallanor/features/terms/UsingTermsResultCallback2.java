/*
 * Push-status callback for the terms token path; its result arrives as a Boolean.
 */
package jp.jallanor.features.terms;

import app.popinfo.PopinfoClient;

public final class UsingTermsResultCallback2 extends PopinfoClient {

    @Override
    public final void onResult(Object obj) {
        Boolean isSucceeded = (Boolean) obj;
    }
}
