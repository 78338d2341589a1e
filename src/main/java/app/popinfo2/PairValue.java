package app.popinfo2;

import android.util.Pair;

/**
 * Raw-typed Pair, so both elements come back as Object and need casting.
 */
public final class PairValue extends Pair {
    public PairValue(Object first, Object second) {
        super(first, second);
    }
}
