/*
 * Models the outcome of an API call as success with data, a login failure, or a general error
 * whose type is set when it is built.
 */
package jp.jallanor.apis

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.utils.Constants

sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class LoginError(val code: Int, val source: String, val errorCode: String) :  Result<Nothing>()
    data class Error(val exception: Exception? = null, val error: ApiException? = null) :
        Result<Nothing>() {
        var type = Constants.ApiErrorType.OtherError

        init {
            // Every listed class is a RuntimeException or IOException, so any of these marks a
            // network error. Other exceptions, and a null one, keep OtherError.
            when (exception) {
                is RuntimeException, is IOException, is SocketException, is SocketTimeoutException, is UnknownHostException, is ConnectException, is SSLException, is SSLHandshakeException -> type =
                    Constants.ApiErrorType.NetworkError
            }
            // This runs after the exception check, so when both are given, the HTTP code decides
            // the type.
            error?.let {
                type = Constants.getErrorTypeByCode(it.code)
            }
        }
    }
}
