/*
 * Implements three callback interfaces in one class whose behavior is picked by mode: a
 * window-insets listener, a Firebase version extractor that reads from a Context, and a task
 * failure listener. The insets listener turns system bar insets into view margins, extract reports
 * either the target SDK version or a device-type label, and onFailure only logs. mode is fixed at
 * construction and shared by the instance methods, but only extract returns a different result
 * depending on it. The companion holds standalone arithmetic and string-building helpers that
 * touch no instance state.
 */
package androidx.activity

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.google.android.gms.tasks.OnFailureListener

import util.CouponUsability
import com.google.firebase.platforminfo.LibraryVersionComponent

/**
 * mode is a read-only selector checked by extract and onApplyWindowInsets; onFailure and the
 * companion helpers never read it.
 */
class b_2(val mode: Int) :
    LibraryVersionComponent.VersionExtractor<Context>, OnApplyWindowInsetsListener, OnFailureListener {

    /**
     * Always produces mode 19, which matches no listed case in either method, so extract takes its
     * device-type path and the insets listener takes its else branch.
     */
    constructor(
        couponUsability: CouponUsability
    ) : this(19)

    // Moves the system bar insets into the view's top and bottom margins and consumes them.
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Each case, the else branch included, runs the same steps, so the margins set never
        // depend on mode.
        when (mode) {
            14 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The cast throws ClassCastException if the view's layout params are not
                // margin-based, for example plain ViewGroup.LayoutParams supplied by its parent.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                // Only top and bottom are copied; left and right system bar insets leave the side
                // margins unchanged.
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                // Reassigning the params makes View.setLayoutParams request a layout pass, so the
                // new margins are applied now rather than at some later layout.
                view.layoutParams = params
                // Returning CONSUMED leaves no insets for the view's children to apply.
                return WindowInsetsCompat.CONSUMED
            }
            20 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            21 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            22 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            23 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            24 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            25 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            26 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            27 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            28 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
            else -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                params.bottomMargin = systemBars.bottom
                view.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    public override fun extract(context: Context): String {
        return when (mode) {
            4 -> {
                // Mode 4 yields the target SDK as a decimal string, for example 34 becomes "34";
                // if applicationInfo is null the ?. chain gives null and orEmpty turns that into
                // an empty string.
                return context.applicationInfo?.targetSdkVersion?.toString().orEmpty()
            }
            else -> {
                // Features are checked in this order and the first match wins, so a device
                // reporting both the television and watch features is labelled "tv".
                if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                    return "tv"
                } else if (context.packageManager.hasSystemFeature(PackageManager
                        .FEATURE_WATCH)
                ) {
                    return "watch"
                } else if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)
                ) {
                    return "auto"
                } else if (context.packageManager.hasSystemFeature(PackageManager
                        .FEATURE_EMBEDDED)
                ) {
                    return "embedded"
                }
                // Reached when the device reports none of the four features.
                return ""
            }
        }
    }

    public override fun onFailure(e: Exception) {
        // Logs the exception with its stack trace and returns; it neither rethrows nor retries.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
    }

    companion object {

        /**
         * Shifts value by base, scales the difference, then adds offset: value 5, base 2, factor
         * 3, offset 1 gives (5 - 2) * 3 + 1 = 10.
         */
        @JvmStatic
        fun scaleDifference(value: Float, base: Float, factor: Float, offset: Float): Float {
            return (value - base) * factor + offset
        }

        /**
         * Multiplies before dividing, and the division truncates toward zero: 7 * 3 / 2 + 1 = 21 /
         * 2 + 1 = 11. A product beyond Int range wraps silently, and divisor 0 throws
         * ArithmeticException.
         */
        @JvmStatic
        fun scaleInt(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
            return value * multiplier / divisor + offset
        }

        /**
         * Builds prefix, number, suffix in that order: (5, "id", "x") gives "id5x".
         */
        @JvmStatic
        fun concatWithNumber(number: Int, prefix: String, suffix: String): String {
            return StringBuilder(prefix).append(number).append(suffix).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String, third: String): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        /**
         * Appends to the caller's builder, not a copy, so it keeps the added number and char after
         * the call; a builder holding "a" with 5 and ';' returns "a5;".
         */
        @JvmStatic
        fun appendAndBuild(builder: StringBuilder, number: Int, last: Char): String {
            builder.append(number)
            builder.append(last)
            return builder.toString()
        }

        /**
         * Same text as concatWithNumber, but the builder is returned unfinished so callers can
         * keep appending.
         */
        @JvmStatic
        fun builderWithNumber(number: Int, prefix: String, suffix: String): StringBuilder {
            return StringBuilder(prefix).append(number).append(suffix)
        }

        /**
         * Builder form of concat, left open for further appends.
         */
        @JvmStatic
        fun builderOf(first: String, second: String, third: String): StringBuilder {
            return StringBuilder(first).append(second).append(third)
        }
    }
}
