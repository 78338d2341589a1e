package jp.jallanor.apis

import retrofit2.Call
import retrofit2.Callback

/**
 * Base of RetrofitManager: runs each call asynchronously and hands its outcome to the callback.
 */
abstract class BaseRetrofitManager {
    fun <T> exclusiveRun(call: Call<T>, callback: Callback<T>) {
        call.enqueue(callback)
    }
}
