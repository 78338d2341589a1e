package jp.jallanor.features.coupon;

import dc.Function0;

import jp.jallanor.base.ViewModelFactory;
import jp.jallanor.utils.Event;

import tb.Unit;

public final class CouponListAction implements Function0 {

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
                a1.d_2.C(this.fragment);
                return ViewModelFactory.INSTANCE;
            case 1:
                this.fragment.onReady();
                return Unit.INSTANCE;
            default:
                // Every id other than 0 and 1 lands here. Each call wraps Unit in a new Event, so
                // each refresh is posted as a separate object on refreshEvent2.
                CouponViewModel viewModel = (CouponViewModel) this.fragment.viewModel$delegate.getValue();
                viewModel.refreshEvent2.k(new Event<>(Unit.INSTANCE));
                return Unit.INSTANCE;
        }
    }
}
