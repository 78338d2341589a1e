package jp.jallanor.features.login;

public final class LoginBooleanObserver extends ab.e_2 {
    /**
     * The value must be a Boolean or null, otherwise the cast throws ClassCastException.
     */
    @Override
    public final void k(Object obj) {
        Boolean bool = (Boolean) obj;
    }
}
