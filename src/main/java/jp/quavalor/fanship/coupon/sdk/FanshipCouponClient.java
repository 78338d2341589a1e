/*
 * Builds coupon-service requests and passes them, with the caller's callback, to
 * CouponClient.execute. Each static method starts from the per-service user URL that the
 * FanshipCouponSettings singleton returns and appends an endpoint path. The coupon list request
 * also gets sort, order and page query parameters.
 */
package jp.quavalor.fanship.coupon.sdk;

import android.content.Context;

import callback.ResponseCallback;

import coupon2.CouponClient;

import model.RegisterUserResponse;

import request.ApiRequest;
import request.ApiRequestImpl;

public final class FanshipCouponClient {

    public enum SortEnum {
        PRIORITY,
        USABLE_END_DATE;
    }

    public static void fetchCoupons(Context context, String serviceId, SortEnum sortType, boolean
            asc, int page, ResponseCallback callback) {

        String sortName = "sort=";
        // Any value other than PRIORITY, including null, selects usableEndDate.
        String sortId = (sortType == SortEnum.PRIORITY) ? "priority" : "usableEndDate";
        String orderName = "order=";
        String order = asc ? "asc" : "desc";
        String pageName = "page";
        String pageNo = String.format("%s=%d", pageName, page);
        ApiRequest req = new ApiRequestImpl(context, 1);
        req.url = FanshipCouponSettings.getInstance().userUrl(serviceId) + "/coupons/";
        // Example: PRIORITY with asc false and page 2 gives
        // "/coupons/?sort=priority&order=desc&page=2" after the user URL.
        req.url += "?" + sortName + sortId + "&" + orderName + order + "&" + pageNo;
        CouponClient.execute(req, callback);
    }

    public static void registerUser(Context context, String serviceId, ResponseCallback<RegisterUserResponse> callback) {

        ApiRequest req = new ApiRequestImpl(context, 3);
        req.url = FanshipCouponSettings.getInstance().userUrl(serviceId) + "/register_user/";
        CouponClient.execute(req, callback);
    }
}
