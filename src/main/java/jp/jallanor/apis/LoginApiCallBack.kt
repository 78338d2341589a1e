/*
 * Works like ApiCallBack, but any non-2xx status is resumed as Result.LoginError, not only a 503.
 * That result carries the HTTP code, the raw error text and the parsed errorCode. Failures are
 * still logged and resumed as Result.Error, and the continuation is cleared after a single resume.
 */
package jp.jallanor.apis

import com.google.gson.Gson
import jp.jallanor.models.api.ApiErrorResponse
import kotlin.coroutines.Continuation
import logging.ErrorLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginApiCallBack<T>(con: Continuation<Result<T>>) : Callback<T> {
    private var continuation: Continuation<Result<T>>? = con
    var onFinished: () -> Unit = {}

    override fun onFailure(call: Call<T>, t: Throwable) {
        ErrorLogger.log(t)
        continuation?.resumeWith(kotlin.Result.success(Result.Error(exception = t as Exception)))
        continuation = null
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // The error body is taken before onFinished runs, but it is only read in the failure
        // branch.
        val errorBody = response.errorBody()
        onFinished()
        if (response.raw().isSuccessful) {
            continuation?.resumeWith(kotlin.Result.success(Result.Success(response.body() as T)))
        } else {
            var errorCode = ""
            // The error body can be read only once, so keep its text for the result.
            var errorSource = ""
            try {
                val gson = Gson()
                errorSource = errorBody?.string() ?: ""
                val apiErrorResponse =
                    gson.fromJson(errorSource, ApiErrorResponse::class.java)
                // If the text does not parse as an ApiErrorResponse, or it has no errorCode,
                // errorCode stays empty. errorSource still keeps whatever text was read.
                errorCode = apiErrorResponse.errorCode ?: ""
            } catch (e: Exception) {
            }
            continuation?.resumeWith(
                kotlin.Result.success(
                    Result.LoginError(
                        response.raw().code,
                        errorSource,
                        errorCode
                    )
                )
            )
        }
        continuation = null
    }
}
