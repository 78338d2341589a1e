/*
 * Wraps one of two deferred actions on a coupon detail activity as a no-argument function, chosen
 * by the id given at construction: id 0 closes the activity and returns Unit, and any other id
 * returns the shared view model factory.
 */
package jp.jallanor.features.coupon;

import kotlin.jvm.functions.Function0;

import jp.jallanor.base.ViewModelFactory;

import kotlin.Unit;

public final class CouponDetailedAction implements Function0<Object> {

    public final int actionId;

    public final CouponDetailedActivity activity;

    public CouponDetailedAction(CouponDetailedActivity couponDetailedActivity, int actionId) {
        this.actionId = actionId;
        this.activity = couponDetailedActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                this.activity.finish();
                return Unit.INSTANCE;
            default:
                return ViewModelFactory.INSTANCE;
        }
    }
}
