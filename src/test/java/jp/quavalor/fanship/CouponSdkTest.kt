/*
 * Checks the coupon SDK's client layer against a JDK HttpServer on a loopback port chosen by the
 * OS. startServer points the FanshipCouponSettings singleton at that server, and stopServer
 * restores the app's base URL and clears the service id, so each test starts from the same
 * settings. The server logs each request in requests as "METHOD uri body" and answers from answers
 * by path, or with 404 and no body. The shared callback puts each response or
 * FanshipCouponErrorException into results, which result() drains while running the main looper.
 */
package jp.quavalor.fanship

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import callback.ResponseCallback
import com.sun.net.httpserver.HttpServer
import coupon2.CouponClient
import coupon2.CouponValidator
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import jp.quavalor.fanship.coupon.sdk.FanshipCouponClient
import jp.quavalor.fanship.coupon.sdk.FanshipCouponSettings
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException.ErrorCode
import model.CouponListResponse
import model.CouponResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import request.ApiRequestImpl

/** The coupon SDK client against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class CouponSdkTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: HttpServer
    private val requests = LinkedBlockingQueue<String>()
    private val answers = HashMap<String, Pair<Int, String>>()
    /**
     * Responses and exceptions land in the same queue, typed Any, so each test casts to the one it
     * expects.
     */
    private val results = LinkedBlockingQueue<Any>()
    private var appBase = ""
    private val callback = object : ResponseCallback<Any?> {
        override fun onComplete(response: Any?) { results.put(response) }
        override fun onError(e: FanshipCouponErrorException) { results.put(e) }
    }

    @Before
    fun startServer() {
        // Port 0 lets the OS choose a free port, which is read back through server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // trim drops the trailing space when the body is empty, so a GET logs exactly "GET
            // /path?query".
            requests.put("${ex.requestMethod} ${ex.requestURI} $body".trim())
            // Lookup uses the path without its query, so a list request carrying ?sort=...&page=2
            // still finds the "/api/v1/users/sid/a/u1/coupons/" answer.
            val (status, text) = answers[ex.requestURI.path] ?: (404 to "")
            val bytes = text.toByteArray()
            // A length of -1 tells HttpServer that no body follows; otherwise the body is sent
            // with its fixed length.
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
            ex.close()
        }
        server.start()
        // The app's base URL is saved before it is overwritten, because the settings singleton
        // outlives this test.
        appBase = FanshipCouponSettings.getInstance().baseUrl
        FanshipCouponSettings.getInstance().serviceId = "sid"
        FanshipCouponSettings.getInstance().baseUrl = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() {
        server.stop(0)
        FanshipCouponSettings.getInstance().serviceId = null
        FanshipCouponSettings.getInstance().baseUrl = appBase
    }

    /** The SDK answers on the main thread: run its looper until the answer comes. */
    private fun result(): Any {
        // Runs up to 200 rounds of main-looper work plus a 50 ms poll, about 10 s in all, since
        // the SDK delivers its answer on the main thread.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            results.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no answer")
    }

    @Test
    fun fetchCouponsBuildsTheQueryAndParsesThePage() {
        answers["/api/v1/users/sid/a/u1/coupons/"] = 200 to """{"couponList":[{"uuid":"c1","name":"Tea",
            "usableEnd":7983845999,"usedCount":2,"totalCount":5,"conditions":["A1"],
            "providers":[{"name":"Shop","latitude":35.5,"longitude":139.25}]}]}"""
        // USABLE_END_DATE becomes sort=usableEndDate, true becomes order=asc, and page 2 is passed
        // through as page=2.
        FanshipCouponClient.fetchCoupons(context, "u1", FanshipCouponClient.SortEnum.USABLE_END_DATE, true, 2, callback)

        assertEquals("GET /api/v1/users/sid/a/u1/coupons/?sort=usableEndDate&order=asc&page=2", requests.poll(10, TimeUnit.SECONDS))
        val coupon = (result() as CouponListResponse).couponList.single()
        // usableEnd 7983845999 is above Int's maximum of 2147483647, so it and the counts are
        // compared as Long.
        assertEquals(listOf("c1", "Tea", 7983845999L, 2L, 5L, listOf("A1")),
            listOf(coupon.uuid, coupon.name, coupon.usableEnd, coupon.usedCount, coupon.totalCount, coupon.conditions))
        assertEquals(listOf("Shop", 35.5, 139.25), coupon.providers[0].let { listOf(it.name, it.latitude, it.longitude) })
    }

    @Test
    fun failuresMapToErrorCodes() {
        // No service id: refused at once, nothing is sent.
        FanshipCouponSettings.getInstance().serviceId = ""
        CouponClient.execute(ApiRequestImpl(context, "u1", "c1"), callback)
        // poll() has no timeout and the looper is not run, so the error must already be in results
        // when execute returns; the empty requests queue shows nothing reached the server.
        assertEquals(ErrorCode.SERVICE_ID_ERROR, (results.poll() as FanshipCouponErrorException).errorCode)
        assertNull(requests.poll())

        FanshipCouponSettings.getInstance().serviceId = "sid"
        answers["/api/v1/users/sid/a/u1/coupons/c1/"] = 500 to "oops"
        CouponClient.execute(ApiRequestImpl(context, "u1", "c1"), callback)
        // A 500 status maps to NETWORK_ERROR even though a body comes with it.
        assertEquals(ErrorCode.NETWORK_ERROR, (result() as FanshipCouponErrorException).errorCode)

        answers["/api/v1/users/sid/a/u1/coupons/c1/"] = 200 to "{not json"
        CouponClient.execute(ApiRequestImpl(context, "u1", "c1"), callback)
        // A 200 status whose body is not JSON maps to JSON_ERROR.
        assertEquals(ErrorCode.JSON_ERROR, (result() as FanshipCouponErrorException).errorCode)
    }

    @Test
    fun validatorChecksTheCodeBeforeUsingTheCoupon() {
        val detail = "/api/v1/users/sid/a/u1/coupons/c1/"
        answers["/api/v1/users/sid/a/u1/coupons/c1/use/"] = 200 to """{"status":"OK"}"""
        fun use(code: String?): Any {
            // The validator wraps the test callback: the detail GET goes out first, and the
            // validator's outcome decides whether the use POST follows.
            CouponClient.execute(ApiRequestImpl(context, "u1", "c1"), CouponValidator(context, code, "u1", "c1", callback))
            return result()
        }

        // A server error on the lookup comes back as a response carrying its message.
        answers[detail] = 200 to """{"error":{"message":"expired"},"couponId":"c1"}"""
        // An error object inside a 200 detail reaches the callback as a CouponResponse carrying
        // its message, not as an exception.
        assertEquals("expired", (use("X") as CouponResponse).error.message)

        // In the raw string the JSON holds "B\\d+", which decodes to the pattern B\d+; the test
        // expects "Z9" to be refused and "B12" to be used.
        answers[detail] = 200 to """{"coupon":{"uuid":"c1","conditions":["A1"],"rules":["B\\d+"]}}"""
        assertEquals(ErrorCode.COUPON_CODE_ERROR, (use("Z9") as FanshipCouponErrorException).errorCode)
        // Cleared so the log holds only the requests of the next call.
        requests.clear()
        assertEquals("OK", (use("B12") as CouponResponse).status)
        // The code travels as the JSON body of the use POST.
        assertEquals("POST /api/v1/users/sid/a/u1/coupons/c1/use/ {\"code\":\"B12\"}", requests.toList().last())

        // A coupon without conditions or rules is used with no code at all.
        answers[detail] = 200 to """{"coupon":{"uuid":"c1"}}"""
        requests.clear()
        assertEquals("OK", (use(null) as CouponResponse).status)
        // With no code the POST has no body, so the trimmed log line ends at the path.
        assertEquals("POST /api/v1/users/sid/a/u1/coupons/c1/use/", requests.toList().last())
    }
}
