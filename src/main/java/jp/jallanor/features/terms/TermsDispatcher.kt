/*
 * Applies system-bar insets to a view as margins, with kind choosing whether the top inset is
 * kept, and provides static string, map and TextView formatting helpers. Each inset pass rewrites
 * the view's margins and reports the insets as consumed.
 */
package jp.jallanor.features.terms

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import java.util.Arrays
import java.util.Collections
import java.util.HashMap

/**
 * Shared callback implementation; [kind] selects which behaviour each callback runs.
 */
class TermsDispatcher(val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

                // The cast throws unless the view's layout params are MarginLayoutParams;
                // assigning them back below triggers a new layout.
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = insets.top
                params.bottomMargin = insets.bottom
                v.layoutParams = params
                // CONSUMED keeps the view's children from also receiving these insets.
                return WindowInsetsCompat.CONSUMED
            }

            2 -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = insets.top
                params.bottomMargin = insets.bottom
                v.layoutParams = params
                return WindowInsetsCompat.CONSUMED

            }

            else -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                // Kinds other than 0 and 2 drop the top inset but still keep the view above the
                // bottom system bar.
                params.topMargin = 0
                params.bottomMargin=insets.bottom
                v.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    companion object {
        @JvmStatic
        fun concatLong(value: Long, prefix: String): String {
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String): String {
            return first + second
        }

        @JvmStatic
        fun appendBoth(builder: StringBuilder, first: String, second: String): String {
            builder.append(first)
            builder.append(second)
            // The builder is mutated, so the result includes anything it held before.
            return builder.toString()
        }

        @JvmStatic
        fun builderOf(text: String): StringBuilder {
            return StringBuilder().append(text)
        }

        @JvmStatic
        fun unmodifiableCopy(map: HashMap<Any?, Any?>): Map<Any?, Any?> {
            // Copying first keeps later changes to the source map out of the read-only view.
            return Collections.unmodifiableMap(HashMap(map))
        }

        @JvmStatic
        fun setFormattedText(args: Array<Any?>, count: Int, format: String, view: TextView) {
            // Only the first count args are used: args [a, b, c], count 2 and "%s-%s" give "a-b";
            // a larger count pads with nulls.
            view.text = String.format(format, *Arrays.copyOf(args, count))
        }
    }
}
