/*
 * Wraps three coupon calls: distributing one coupon by uuid, fetching one coupon's details, and
 * fetching the coupon list. Each reads the hashed uid from EncryptedSharedPreferences, falling
 * back to an empty string, sends the request through CouponClient or FanshipCouponClient, and
 * turns the ResponseCallback into two plain lambdas. Results reach the caller only through those
 * lambdas; the error lambda takes no argument, so the FanshipCouponErrorException is not passed
 * on.
 */
package jp.jallanor.utils

import android.content.Context
import callback.ResponseCallback
import coupon2.CouponClient
import jp.quavalor.fanship.coupon.sdk.FanshipCouponClient
import jp.quavalor.fanship.coupon.sdk.FanshipCouponSettings
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import model.Coupon
import model.CouponDetailResponse
import model.CouponDistributeResponse
import model.CouponListResponse
import request.ApiRequestImpl
import request.DistributeCouponRequest

object CouponUtils {

    fun distributeCoupon(
        context: Context,
        uuid: String,
        completeListener: (coupon: Coupon) -> Unit,
        errorListener: () -> Unit
    ) {
        val prefs = EncryptedSharedPreferences(context)

        val request = DistributeCouponRequest(context, 0)
        val uid = prefs.hashedUid ?: ""
        // The path is joined without escaping, so uid and uuid go into it as they are.
        val urlPath = FanshipCouponSettings.getInstance().userUrl(uid)
            .plus("/coupons/").plus(uuid).plus("/distribute/")
        // The URL takes the form userUrl(uid)/coupons/uuid/distribute/ and must be assigned before
        // execute sends the request.
        request.url = urlPath

        CouponClient.execute(request, object : ResponseCallback<CouponDistributeResponse> {
            override fun onError(error: FanshipCouponErrorException) {
                errorListener()
            }

            override fun onComplete(response: CouponDistributeResponse) {
                // Only the coupon from the response reaches the caller.
                completeListener(response.coupon)
            }
        })
    }

    fun getCouponDetail(
        context: Context,
        uuid: String,
        completeListener: (coupon: Coupon) -> Unit,
        errorListener: () -> Unit
    ) {
        val prefs = EncryptedSharedPreferences(context)
        val internalUid = prefs.hashedUid ?: ""

        // Unlike distributeCoupon, uid and uuid go to the ApiRequestImpl constructor rather than
        // into a URL built here.
        CouponClient.execute(
            ApiRequestImpl(context, internalUid, uuid),
            object : ResponseCallback<CouponDetailResponse> {
                override fun onError(error: FanshipCouponErrorException) {
                    errorListener()
                }

                override fun onComplete(response: CouponDetailResponse) {
                    completeListener(response.coupon)
                }
            })
    }

    fun getCouponList(
        context: Context,
        completeListener: (couponList: List<Coupon>) -> Unit,
        errorListener: () -> Unit
    ) {
        val prefs = EncryptedSharedPreferences(context)
        val internalUid = prefs.hashedUid ?: ""

        // Sorted by SortEnum.PRIORITY; the boolean and the 1 are fixed, so every call issues the
        // same query for the current uid.
        FanshipCouponClient.fetchCoupons(
            context,
            internalUid,
            FanshipCouponClient.SortEnum.PRIORITY,
            false,
            1,
            object : ResponseCallback<CouponListResponse> {
                override fun onError(error: FanshipCouponErrorException) {
                    errorListener()
                }

                override fun onComplete(response: CouponListResponse) {
                    completeListener(response.couponList)
                }
            })
    }
}
