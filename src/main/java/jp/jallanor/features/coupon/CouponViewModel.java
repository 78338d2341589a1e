package jp.jallanor.features.coupon;

import androidx.lifecycle.w_2;

import java.util.List;

import jp.jallanor.base.BaseViewModel;
import jp.jallanor.utils.Event;

import pa.a_2;

import tb.Unit;

public final class CouponViewModel extends BaseViewModel {
    /**
     * CouponListAction posts to refreshEvent2 with a new Event on every refresh request.
     */
    public final w_2<Event<List<a_2>>> couponsEvent = new w_2<>();
    public boolean isLoading;
    public final w_2<Event<Unit>> refreshEvent2 = new w_2<>();
    public final w_2<a_2> selectedCoupon = new w_2<>();
    public final w_2<Unit> clearEvent = new w_2<>();
    public final w_2<Unit> reloadEvent = new w_2<>();
    public final w_2<Unit> errorEvent = new w_2<>();
    public final w_2<Unit> dismissEvent = new w_2<>();
    /**
     * Starts as an empty string rather than null, so readers can use it before any search is
     * entered.
     */
    public String searchQuery = "";
}
