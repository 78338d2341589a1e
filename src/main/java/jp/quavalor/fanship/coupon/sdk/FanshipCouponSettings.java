package jp.quavalor.fanship.coupon.sdk;

import java.util.concurrent.ExecutorService;

/**
 * The coupon SDK's shared settings: the service id every request is sent under, the server's base
 * URL, the single-thread executor the requests run on (created on first use), and a pool executor
 * for work that may run side by side (set by the app at start).
 */
public final class FanshipCouponSettings {
    private static final FanshipCouponSettings INSTANCE = new FanshipCouponSettings();

    public String serviceId;
    // With the system property jallanor.api.base set (a local stand-in server), requests go there instead.
    public String baseUrl = System.getProperty("jallanor.api.base", "https://api.service.example/").replaceFirst("/$", "");
    public ExecutorService executor;
    public ExecutorService poolExecutor;

    public static FanshipCouponSettings getInstance() {
        return INSTANCE;
    }

    /** The path of one user of this service: {base}/api/v1/users/{serviceId}/a/{userId}. */
    public String userUrl(final String userId) {
        return baseUrl + "/api/v1/users/" + serviceId + "/a/" + userId;
    }
}
