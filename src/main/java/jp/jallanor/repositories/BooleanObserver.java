package jp.jallanor.repositories;

import app.popinfo.e_2;

/**
 * A non-null value that is not a Boolean throws ClassCastException at the cast in k.
 */
public final class BooleanObserver extends e_2 {
    @Override
    public final void k(Object o) {
        // The value is only cast; it is otherwise ignored.
        Boolean value = (Boolean) o;
    }
}
