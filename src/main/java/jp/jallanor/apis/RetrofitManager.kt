/*
 * Wraps three Retrofit services behind suspend functions so callers can await HTTP responses from
 * coroutines. Two OkHttp clients share the 60-second timeouts and an optional host rewrite, and
 * the login client also adds a JSON Content-Type header and a logging interceptor. General and
 * member endpoints use IApiService on two base URLs that share apiClient, while login endpoints
 * use ILoginApiService on loginApiClient. Each public function builds a call and passes it to
 * exclusiveRun from BaseRetrofitManager, together with a callback that holds the coroutine's
 * continuation.
 */
package jp.jallanor.apis

import com.google.gson.Gson
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CommonIdRegisterRequestModel
import jp.jallanor.models.GetCollectionListRequestModel
import jp.jallanor.models.GetMemberIdRequestModel
import jp.jallanor.models.GetStageInfoRequestModel
import jp.jallanor.models.KagekiTokenExchangeRequestModel
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.login.CheckLoginStatusRequestModel
import jp.jallanor.models.login.GetAccountInfoRequestModel
import jp.jallanor.models.login.RefreshTokenRequestModel
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine

object RetrofitManager : BaseRetrofitManager() {
    /**
     * Used for the connect, read and write timeouts of both clients; each is a separate limit for
     * that phase, not a cap on the whole call.
     */
    private const val TIMEOUT_SECONDS = 60L
    /**
     * With the system property jallanor.api.base set (for example "http://127.0.0.1:8080/"), every
     * call goes to that scheme, host and port with its path kept, so the calls reach a local
     * stand-in server. Without it the URLs stay as written.
     */
    private fun OkHttpClient.Builder.localBase() = apply {
        // The property is read once per client, when the object initialises, so setting it later
        // has no effect; a malformed value makes toHttpUrl throw, which fails initialisation of
        // RetrofitManager.
        val base = System.getProperty("jallanor.api.base")?.toHttpUrl() ?: return@apply
        addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }

    // 一般API用のクライアント
    private val apiClient: OkHttpClient = OkHttpClient.Builder().apply {
        // Added first, so the rewrite runs before any interceptor added later to this client.
        localBase()
        connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }.build()

    // ログイン関連API用のクライアント
    private val loginApiClient: OkHttpClient = OkHttpClient.Builder().apply {
        // Added before the header and logging interceptors, so both of them see the rewritten URL.
        localBase()
        // Content-Typeヘッダーを追加するインターセプター
        addInterceptor { chain ->
            val originalRequest = chain.request()
            val newRequest = originalRequest.newBuilder()
                .addHeader("Content-Type", "application/json")
                .build()
            chain.proceed(newRequest)
        }
        // ログインAPI用のログインターセプター
        addInterceptor(HttpLoggingInterceptor().apply {
            // NONE logs nothing; because this interceptor is added after the header one, a higher
            // level would show the request with the added Content-Type.
            level = HttpLoggingInterceptor.Level.NONE
        })
        connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }.build()

    private val apiService = Retrofit.Builder().apply {
        // Retrofit requires a base URL ending in a slash, and relative endpoint paths resolve
        // under the v1/ segment.
        baseUrl("https://api.stage-app.example/mobile-app/v1/")
        addConverterFactory(GsonConverterFactory.create(Gson()))
        client(apiClient)
    }.build().create(IApiService::class.java)

    private val loginApiService = Retrofit.Builder().apply {
        baseUrl("https://id.stage-app.example/sso/")
        addConverterFactory(GsonConverterFactory.create(Gson()))
        client(loginApiClient)
    }.build().create(ILoginApiService::class.java)

    // 会員関連API用のサービス
    private val memberApiService = Retrofit.Builder().apply {
        // Uses the same IApiService interface as apiService but on the member host, so the member
        // functions below must call this instance; it runs on apiClient, so it gets no added
        // Content-Type header.
        baseUrl("https://id.member-portal.example/open-api/v1/")
        addConverterFactory(GsonConverterFactory.create(Gson()))
        client(apiClient) // 一般API用のクライアントを使う。
    }.build().create(IApiService::class.java)

    /**
     * Like every wrapper below, suspendCoroutine suspends until the continuation handed to the
     * callback is resumed, and the inferred return type follows what it is resumed with;
     * suspendCoroutine is not cancellable, so cancelling the caller does not end the wait.
     */
    suspend fun getRevuesById(id: String?, year: String? = null) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getRevueById(id, year), ApiCallBack(continuation))
        }

    /**
     * Login endpoints pair loginApiService with LoginApiCallBack instead of ApiCallBack, and their
     * requests carry the JSON Content-Type header.
     */
    suspend fun checkLoginStatus(model: CheckLoginStatusRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(loginApiService.checkLoginStatus(model), LoginApiCallBack(continuation))
        }

    suspend fun getAccountInfo(model: GetAccountInfoRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(loginApiService.getAccountInfo(model), LoginApiCallBack(continuation))
        }

    suspend fun getConfig() =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getConfig(), ApiCallBack(continuation))
        }

    suspend fun getGroups() =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getGroups(), ApiCallBack(continuation))
        }

    /**
     * All filters are nullable and passed through unchanged, so how a null value is sent depends
     * on the IApiService declaration.
     */
    suspend fun getNews(
        categoryIds: List<String>?,
        tagIds: List<String>?,
        keyword: String?,
        month: String?,
        page: Int?
    ) = suspendCoroutine { continuation ->
        exclusiveRun(
            apiService.getNews(categoryIds, tagIds, keyword, month, page),
            ApiCallBack(continuation)
        )
    }

    suspend fun getPocketConfig() =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getPocketConfig(), ApiCallBack(continuation))
        }

    /**
     * The arguments pass in signature order; withNewsFlg is a Boolean while withVoiceFlg is a
     * String, and both must match the IApiService parameter types to compile.
     */
    suspend fun getReadingMaterial(
        month: String?,
        entityIds: List<String>?,
        memberIds: List<String>?,
        keyword: String?,
        readingMaterialStatusId: String?,
        readingMaterialTypeId: String?,
        sort: String?,
        order: String?,
        withNewsFlg: Boolean?,
        withVoiceFlg: String?
    ) = suspendCoroutine { continuation ->
        exclusiveRun(
            apiService.getReadingMaterial(
                month,
                entityIds,
                memberIds,
                keyword,
                readingMaterialStatusId,
                readingMaterialTypeId,
                sort,
                order,
                withNewsFlg,
                withVoiceFlg
            ),
            ApiCallBack(continuation)
        )
    }

    suspend fun getReadingMaterialById(id: String) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getReadingMaterialById(id), ApiCallBack(continuation))
        }

    /**
     * The arguments reach IApiService in a different order from this signature, with groupIds
     * before order and limit. Any change to either parameter list must keep this mapping aligned.
     */
    suspend fun getRevues(
        revueYears: List<String>?,
        starId: String?,
        revueKind: String?,
        order: String?,
        limit: Int?,
        groupIds: List<String>,
        searchWord: String?
    ) = suspendCoroutine { continuation ->
        exclusiveRun(
            apiService.getRevues(
                revueYears,
                starId,
                revueKind,
                groupIds,
                order,
                limit,
                searchWord
            ),
            ApiCallBack(continuation)
        )
    }

    suspend fun getSplashScreenConfig() =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getSplashScreenConfig(), ApiCallBack(continuation))
        }

    suspend fun getStarById(starId: String) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getStarById(starId), ApiCallBack(continuation))
        }

    /**
     * Unlike getRevuesById, revueId and year are non-null here, so callers must supply both.
     */
    suspend fun getStars(revueId: List<String>, year: String) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.getStars(revueId, year), ApiCallBack(continuation))
        }

    suspend fun postCollection(model: CollectionRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.postCollection(model), ApiCallBack(continuation))
        }

    suspend fun postCommonId(model: CommonIdRegisterRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.postCommonId(model), ApiCallBack(continuation))
        }

    suspend fun postDeleteCollection(model: CollectionRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.postDeleteCollection(model), ApiCallBack(continuation))
        }

    suspend fun postGetCollectionList(model: GetCollectionListRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.postGetCollectionList(model), ApiCallBack(continuation))
        }

    suspend fun postMyBest(model: MyBestRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(apiService.postMyBest(model), ApiCallBack(continuation))
        }

    /**
     * Goes through loginApiClient like the other login calls, so it also picks up the Content-Type
     * header and the host rewrite.
     */
    suspend fun refreshToken(model: RefreshTokenRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(loginApiService.refreshToken(model), LoginApiCallBack(continuation))
        }

    /**
     * Member endpoints use memberApiService but keep ApiCallBack, not LoginApiCallBack.
     */
    suspend fun postGetMemberId(model: GetMemberIdRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(
                memberApiService.postGetMemberId(model),
                ApiCallBack(continuation)
            )
        }

    suspend fun postGetStageInfo(model: GetStageInfoRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(
                memberApiService.postGetStageInfo(model),
                ApiCallBack(continuation)
            )
        }

    /**
     * Also on the member host through apiClient, so its timeouts and host rewrite are the same as
     * for the general endpoints.
     */
    suspend fun postKagekiTokenExchange(model: KagekiTokenExchangeRequestModel) =
        suspendCoroutine { continuation ->
            exclusiveRun(
                memberApiService.postKagekiTokenExchange(model),
                ApiCallBack(continuation)
            )
        }


}
