package jp.jallanor.repositories;

import app.popinfo.PopinfoClient;

/**
 * Result of the push-status update; the value is ignored.
 */
public final class BooleanObserver extends PopinfoClient<Boolean> {
    @Override
    public final void onResult(Boolean o) {
        // The value is otherwise ignored.
        Boolean value = o;
    }
}
