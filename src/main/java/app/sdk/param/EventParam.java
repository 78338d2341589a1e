package app.sdk.param;

import android.util.Pair;

/**
 * One event parameter: a name and its value, encoded as name=value by EventManager.encodeParams.
 */
public final class EventParam extends Pair<String, String> {
    public EventParam(String name, String value) {
        super(name, value);
    }
}
