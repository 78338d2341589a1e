/*
 * Rewrites each outgoing OkHttp request by replacing its Content-Type, request-id and access-token
 * headers, then hands the rebuilt request down the chain.
 */
package jp.jallanor.apis.intercept

import okhttp3.Interceptor
import okhttp3.Response

class HeaderIntercept : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.apply {
            header("Content-Type", "application/json")
            header("request-id", "")
            header("access-token", "token")
        }
        return chain.proceed(requestBuilder.build())
    }
}
