package jp.quavalor.popinfo.sdk.baseui;

import helper.AgreementOkListener;

/**
 * Passed as the completion callback when the location mode setting is saved.
 */
public final class LocationModeCallback extends AgreementOkListener<Boolean> {
    @Override
    public final void onResult(Boolean b) {
        // The result is not used.
    }
}
