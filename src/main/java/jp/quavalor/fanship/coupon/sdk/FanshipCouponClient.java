package jp.quavalor.fanship.coupon.sdk;

import android.content.Context;

import androidx.navigation.f_2;

import coupon2.CouponClient;

import coupon.callback.ResponseCallback;

import coupon.model.RegisterUserResponse;

import coupon.api.ApiRequest;
import coupon.api.ApiRequestImpl;

import util.StringFormatter;

public final class FanshipCouponClient {

    public enum SortEnum {
        PRIORITY,
        USABLE_END_DATE;
    }

    public static void fetchCoupons(Context context, String serviceId, SortEnum sortType, boolean
            asc, int page, ResponseCallback callback) {

        String sortName = "sort=";
        String sortId = (sortType == SortEnum.PRIORITY) ? "priority" : "usableEndDate";
        String orderName = "order=";
        String order = asc ? "asc" : "desc";
        String pageName = "page";
        String pageNo = String.format("%s=%d", pageName, page);
        ApiRequest req = new ApiRequestImpl(context, 1);
        req.url = StringFormatter.join("https://api.service.example/api/v1/users/", (String) f_2.a().c, "/a/", serviceId, "/coupons/");
        req.url += "?" + sortName + sortId + "&" + orderName + order + "&" + pageNo;
        CouponClient.execute(req, callback);
    }

    public static void registerUser(Context context, String serviceId, ResponseCallback<RegisterUserResponse> callback) {

        ApiRequest req = new ApiRequestImpl(context, 3);
        req.url = StringFormatter.join("https://api.service.example/api/v1/users/", (String) f_2.a().c, "/a/", serviceId, "/register_user/");
        CouponClient.execute(req, callback);
    }
}
