/*
 * Bundles three no-argument actions for a coupon list fragment, chosen by the id given at
 * construction: 0 returns the shared view model factory, 1 calls the fragment's onReady, and any
 * other id asks the view model for a refresh.
 */
package jp.jallanor.features.coupon;

import kotlin.jvm.functions.Function0;

import jp.jallanor.base.ViewModelFactory;
import jp.jallanor.utils.Event;

import kotlin.Unit;

public final class CouponListAction implements Function0<Object> {

    public final int actionId;

    public final CouponListFragment fragment;

    public CouponListAction(CouponListFragment couponListFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = couponListFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                return ViewModelFactory.INSTANCE;
            case 1:
                this.fragment.onReady();
                return Unit.INSTANCE;
            default:
                CouponViewModel viewModel = this.fragment.getViewModel();
                // postValue lets this run off the main thread, and the new Event gives observers a
                // fresh value on each refresh request.
                viewModel.refreshEvent2.postValue(new Event<>(Unit.INSTANCE));
                return Unit.INSTANCE;
        }
    }
}
