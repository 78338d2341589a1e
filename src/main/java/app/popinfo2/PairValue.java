package app.popinfo2;

import android.util.Pair;

/**
 * A Pair for name/value lists such as the user-status flags sent by UserUpdateRequest.
 */
public final class PairValue<F, S> extends Pair<F, S> {
    public PairValue(F first, S second) {
        super(first, second);
    }
}
