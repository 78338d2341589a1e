/*
 * Drives IApiService calls through exclusiveRun against a MockWebServer and checks the Result each
 * callback gives. ApiCallBack turns HTTP failures into Result.Error with an ApiException and an
 * ApiErrorType. LoginApiCallBack turns them into Result.LoginError carrying the raw body. Each
 * check enqueues one response, suspends on the call until the callback resumes the coroutine, then
 * reads the request the server received.
 */
package jp.jallanor.apis

import com.google.gson.Gson
import java.io.IOException
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.models.ConfigResponseModel
import jp.jallanor.utils.Constants.ApiErrorType
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * IApiService calls, run as RetrofitManager runs them (exclusiveRun with ApiCallBack, or
 * LoginApiCallBack for the SSO calls), against a local server.
 */
@RunWith(RobolectricTestRunner::class)
class ApiCallBackTest {
    /**
     * One server per test instance, started in start and shut down in stop.
     */
    private val server = MockWebServer()
    /**
     * An empty anonymous subclass, used here only to reach exclusiveRun.
     */
    private val runner = object : BaseRetrofitManager() {}
    private lateinit var api: IApiService

    @Before
    fun start() {
        server.start()
        // The base URL ends in "/", as Retrofit requires, so the service's relative paths resolve
        // under /mobile-app/v1/, as the config path check shows.
        api = Retrofit.Builder().baseUrl(server.url("/mobile-app/v1/"))
            .addConverterFactory(GsonConverterFactory.create(Gson())).build()
            .create(IApiService::class.java)
    }

    @After
    fun stop() = server.shutdown()

    /**
     * The continuation goes to the callback, and the coroutine waits until the callback resumes it
     * with a Result.
     */
    private suspend fun <T> general(call: Call<T>) =
        suspendCoroutine<Result<T>> { runner.exclusiveRun(call, ApiCallBack(it)) }

    private suspend fun <T> sso(call: Call<T>) =
        suspendCoroutine<Result<T>> { runner.exclusiveRun(call, LoginApiCallBack(it)) }

    /**
     * MockWebServer serves enqueued responses first in, first out, so each respond must come
     * before the call it answers.
     */
    private fun respond(code: Int, body: String) =
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test
    fun generalCallsGiveSuccessOrErrorWithApiException() = runBlocking {
        respond(200, """{"operation_status":"active","use_version":"2","privacy_version":"3","forced_update_android":"1.5.0"}""")
        val ok = general(api.getConfig()) as Result.Success<ConfigResponseModel>
        assertEquals("1.5.0", ok.data.forcedUpdateAndroid)
        assertEquals("/mobile-app/v1/config", server.takeRequest().path)

        respond(404, "")
        // The two lists become repeated group_category[] parameters with the brackets
        // percent-encoded, and the null argument adds no parameter, as the expected path shows.
        val notFound = general(api.getNews(listOf("flower", "moon"), listOf("1"), "r1", null, 5)) as Result.Error
        assertEquals(ApiException(404), notFound.error)
        assertEquals(ApiErrorType.HttpError, notFound.type)
        assertEquals(
            "/mobile-app/v1/news?group_category%5B%5D=flower&group_category%5B%5D=moon&info_category%5B%5D=1&revue_id=r1&limit=5",
            server.takeRequest().path
        )

        // 503: title and message come from the first maintenance entry; an unreadable body leaves them empty
        respond(503, """{"maintenance":[{"title":"Maintenance","message":"Back at 6"},{"title":"x","message":"y"}]}""")
        val maintenance = general(api.getGroups()) as Result.Error
        assertEquals(ApiException(503, "Maintenance", "Back at 6"), maintenance.error)
        assertEquals(ApiErrorType.MaintenanceError, maintenance.type)
        respond(503, "<html>")
        assertEquals(ApiException(503, "", ""), (general(api.getGroups()) as Result.Error).error)
    }

    @Test
    fun ssoCallsGiveLoginErrorWithBodyAndErrorCode() = runBlocking {
        val expired = """{"error_code":"FAILED_AUTHORIZE","error_detail":"expired"}"""
        respond(401, expired)
        // The LoginError carries the status, the body as received and the error_code read from
        // that body.
        assertEquals(Result.LoginError(401, expired, "FAILED_AUTHORIZE"), sso(api.getConfig()))
        respond(400, "Bad Request")
        // A body that is not JSON still gives a LoginError, with an empty error code.
        assertEquals(Result.LoginError(400, "Bad Request", ""), sso(api.getConfig()))
        respond(200, """{"operation_status":"down"}""")
        // A 200 is Success whatever operation_status says.
        assertTrue(sso(api.getConfig()) is Result.Success)
    }

    @Test
    fun unreachableServerIsANetworkError() = runBlocking {
        // With the server shut down the connection fails before any HTTP status exists, so the
        // result holds an IOException and no ApiException.
        server.shutdown()
        val down = general(api.getGroups()) as Result.Error
        assertTrue(down.exception is IOException)
        assertEquals(null, down.error)
        assertEquals(ApiErrorType.NetworkError, down.type)
    }
}
