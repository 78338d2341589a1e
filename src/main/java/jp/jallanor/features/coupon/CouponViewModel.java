package jp.jallanor.features.coupon;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import jp.jallanor.base.BaseViewModel;
import jp.jallanor.utils.Event;

import kotlin.Unit;
import model.Coupon;

public final class CouponViewModel extends BaseViewModel {
    /**
     * CouponListAction posts to refreshEvent2 with a new Event on every refresh request.
     */
    public final MutableLiveData<Event<List<Coupon>>> couponsEvent = new MutableLiveData<>();
    public boolean isLoading;
    public final MutableLiveData<Event<Unit>> refreshEvent2 = new MutableLiveData<>();
    public final MutableLiveData<Coupon> selectedCoupon = new MutableLiveData<>();
    /**
     * Posted when the coupon detail could not be loaded.
     */
    public final MutableLiveData<Unit> couponState = new MutableLiveData<>();
    public final MutableLiveData<Unit> reloadEvent = new MutableLiveData<>();
    public final MutableLiveData<Unit> errorEvent = new MutableLiveData<>();
    public final MutableLiveData<Unit> dismissEvent = new MutableLiveData<>();
    /**
     * Starts as an empty string rather than null, so readers can use it before any search is
     * entered.
     */
    public String searchQuery = "";
    /**
     * Set when a use attempt failed; the next loaded coupon shows useErrorMessage once.
     */
    public boolean showUseError;
    public String useErrorMessage = "";

    /** Posts the loaded list; the coupon client answers off the main thread. */
    public void setCoupons(List<Coupon> coupons) {
        couponsEvent.postValue(new Event<>(coupons));
    }
}
