package util;

import android.content.Context;

import callback.ResponseCallback;

import coupon2.CouponClient;
import coupon2.ImageDownloader;

import model.Coupon;

/**
 * Coupon helpers of the SDK screens.
 */
public final class CouponUsability {
    private CouponUsability() {
    }

    /**
     * Used up: the user reached the per-user limit, or all the coupon's uses are gone.
     */
    public static boolean isUsed(final Coupon coupon) {
        return coupon.perUserLimit > 0 && coupon.perUserCount >= coupon.perUserLimit
                || coupon.totalCount > 0 && coupon.usedCount >= coupon.totalCount;
    }

    /**
     * Downloads the image into the cache on the SDK executor; the callback gets the Bitmap (null
     * when it can't be decoded) or the download error.
     */
    public static void loadImage(final Context context, final String url, final ResponseCallback callback) {
        CouponClient.submit(new ImageDownloader(context, url, callback));
    }
}
