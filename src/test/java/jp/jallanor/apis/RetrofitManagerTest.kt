package jp.jallanor.apis

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.models.ConfigResponseModel
import jp.jallanor.models.GetMemberIdRequestModel
import jp.jallanor.models.GetMemberIdResponseModel
import jp.jallanor.models.login.CheckLoginStatusRequestModel
import jp.jallanor.models.login.GetAccountInfoRequestModel
import jp.jallanor.models.login.RefreshTokenRequestModel
import jp.jallanor.utils.Constants.ApiErrorType
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RetrofitManager's calls against a local server that answers by path (jallanor.api.base). */
@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {

    @Test
    fun generalCallsGiveSuccessOrErrorWithApiException() = runBlocking {
        val ok = RetrofitManager.getConfig() as Result.Success<ConfigResponseModel>
        assertEquals("active", ok.data.operationStatus)
        assertEquals("1.5.0", ok.data.forcedUpdateAndroid)

        val notFound = RetrofitManager.getStarById("missing") as Result.Error
        assertEquals(ApiException(404), notFound.error)
        assertEquals(ApiErrorType.HttpError, notFound.type)

        // 503: title and message come from the first maintenance entry; an unreadable body leaves them empty
        val maintenance = RetrofitManager.getGroups() as Result.Error
        assertEquals(ApiException(503, "Maintenance", "Back at 6"), maintenance.error)
        assertEquals(ApiErrorType.MaintenanceError, maintenance.type)
        val unreadable = RetrofitManager.getReadingMaterialById("broken") as Result.Error
        assertEquals(ApiException(503, "", ""), unreadable.error)
    }

    @Test
    fun ssoCallsGiveLoginErrorWithBodyAndErrorCode() = runBlocking {
        val expired = RetrofitManager.checkLoginStatus(CheckLoginStatusRequestModel("client", "rt"))
        assertEquals(Result.LoginError(401, EXPIRED_BODY, "FAILED_AUTHORIZE"), expired)
        val sent = requests.getValue("/sso/check_login_status")
        assertTrue(sent.body.readUtf8().contains("\"refresh_token\":\"rt\""))

        val notJson = RetrofitManager.getAccountInfo(GetAccountInfoRequestModel("at", "key"))
        assertEquals(Result.LoginError(400, "Bad Request", ""), notJson)

        assertTrue(RetrofitManager.refreshToken(RefreshTokenRequestModel("rt", "key")) is Result.Success)
    }

    @Test
    fun memberHostAndNetworkFailure() = runBlocking {
        val member = RetrofitManager.postGetMemberId(GetMemberIdRequestModel("at", "op", "secret"))
        assertEquals("M-1", (member as Result.Success<GetMemberIdResponseModel>).data.memberId)

        val down = RetrofitManager.getStarById("down") as Result.Error
        assertTrue(down.exception is IOException)
        assertEquals(ApiErrorType.NetworkError, down.type)
    }

    companion object {
        private const val EXPIRED_BODY = """{"error_code":"FAILED_AUTHORIZE","error_detail":"expired"}"""
        private val server = MockWebServer()
        private val requests = ConcurrentHashMap<String, RecordedRequest>()

        private fun json(code: Int, body: String) = MockResponse().setResponseCode(code).setBody(body)

        @BeforeClass
        @JvmStatic
        fun start() {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val path = request.requestUrl!!.encodedPath
                    requests[path] = request
                    return when (path) {
                        "/mobile-app/v1/config" -> json(200, """{"operation_status":"active","use_version":"2","privacy_version":"3","forced_update_ios":"1.0.0","forced_update_android":"1.5.0"}""")
                        "/mobile-app/v1/groups" -> json(503, """{"error_message":"down","maintenance":[{"title":"Maintenance","message":"Back at 6"},{"title":"x","message":"y"}]}""")
                        "/mobile-app/v1/reading-material/broken" -> json(503, "<html>")
                        "/mobile-app/v1/star/down" -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                        "/sso/check_login_status" -> json(401, EXPIRED_BODY)
                        "/sso/get_account_info" -> json(400, "Bad Request")
                        "/sso/refresh" -> json(200, """{"access_token":"a2"}""")
                        "/open-api/v1/get-member-id" -> json(200, """{"result":"ok","member_id":"M-1","call_id":"c"}""")
                        else -> json(404, "")
                    }
                }
            }
            server.start()
            System.setProperty("jallanor.api.base", server.url("/").toString())
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            System.clearProperty("jallanor.api.base")
            server.shutdown()
        }
    }
}
