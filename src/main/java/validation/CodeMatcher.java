package validation;

import model.Coupon;

/**
 * Checks an entered coupon code: it must equal one of the coupon's conditions or match one of its
 * rules (regular expressions). A null code matches nothing.
 */
public final class CodeMatcher {
    private CodeMatcher() {
    }

    public static boolean matches(final String code, final Coupon coupon) {
        if (code == null) {
            return false;
        }
        if (coupon.conditions.contains(code)) {
            return true;
        }
        for (final String rule : coupon.rules) {
            if (code.matches(rule)) {
                return true;
            }
        }
        return false;
    }
}
