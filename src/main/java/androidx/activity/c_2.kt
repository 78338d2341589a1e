/*
 * Reads four values from a platform BackEvent once, at construction, into read-only fields;
 * toString prints all four.
 */
package androidx.activity

import android.window.BackEvent

class c_2(backEvent: BackEvent) {

    val touchX: Float = a_2.a.d(backEvent)

    val touchY: Float = a_2.a.e(backEvent)

    val progress: Float = a_2.a.b(backEvent)

    val swipeEdge: Int = a_2.a.c(backEvent)

    override fun toString(): String {
        return "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, " +
                "swipeEdge=$swipeEdge}"
    }
}
