package logging

import android.util.Log

/**
 * Debug trace and error log, written to logcat.
 */
object ErrorLogger {
    private const val TAG = "Jallanor"

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun log(t: Throwable) {
        Log.e(TAG, t.message, t)
    }
}
