package jp.quavalor.popinfo.sdk.baseui;

import app.popinfo.PopinfoClient;

/**
 * Passed as the completion callback when the location mode setting is saved.
 */
public final class LocationModeCallback extends PopinfoClient<Boolean> {
    @Override
    public final void onResult(Boolean b) {
        // The result is not used.
    }
}
