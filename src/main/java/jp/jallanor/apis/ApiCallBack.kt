/*
 * Bridges a Retrofit callback to a suspended coroutine by resuming the stored continuation once
 * with a Result. Transport failures are logged and become Result.Error, a 2xx response becomes
 * Success, and any other status becomes an error holding an ApiException. The continuation is then
 * cleared, so a repeated callback resumes nothing.
 */
package jp.jallanor.apis

import com.google.gson.Gson
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.models.api.MaintenanceErrorResponse
import kotlin.coroutines.Continuation
import logging.ErrorLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallBack<T>(con: Continuation<Result<T>>) :
    Callback<T> {
    private var continuation: Continuation<Result<T>>? = con
    var onFinished: () -> Unit = {}


    override fun onFailure(call: Call<T>, t: Throwable) {
        ErrorLogger.log(t)
        continuation?.resumeWith(kotlin.Result.success(Result.Error(exception = t as Exception)))
        continuation = null
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        onFinished()
        if (response.raw().isSuccessful) {
            continuation?.resumeWith(kotlin.Result.success(Result.Success(response.body() as T)))
        } else {
            var message = ""
            var title = ""
            val code = response.raw().code
            val errorBody = response.errorBody()
            try {
                if (code == 503) {
                    val gson = Gson()
                    val jsonError: MaintenanceErrorResponse = gson.fromJson(
                        errorBody?.string() ?: "", MaintenanceErrorResponse::class.java
                    )
                    // Only the first maintenance entry is used. An empty body makes fromJson
                    // return null, which fails the non-null assignment and lands in the catch.
                    // Title and message then stay empty, as they do for every status other than
                    // 503.
                    message = jsonError.maintenance.getOrNull(0)?.message ?: ""
                    title = jsonError.maintenance.getOrNull(0)?.title ?: ""
                }
            } catch (e: Exception) {
            }
            continuation?.resumeWith(
                kotlin.Result.success(
                    Result.Error(
                        error = ApiException(
                            code,
                            title,
                            message
                        )
                    )
                )
            )
        }
        continuation = null
    }
}
