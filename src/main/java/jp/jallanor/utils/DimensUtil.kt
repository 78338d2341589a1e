/*
 * Converts density-independent pixels to physical pixels using the given context's display
 * metrics.
 */
package jp.jallanor.utils

import android.content.Context
import android.util.TypedValue

fun dpToPx(dp: Float, context: Context): Float {
    val displayMetrics = context.resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
}
