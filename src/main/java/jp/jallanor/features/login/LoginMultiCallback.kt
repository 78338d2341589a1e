/*
 * Serves as both the window-insets listener and the splash-screen keep-on-screen condition, with
 * the mode fixed by the constructor for the object's whole life. For insets, every mode takes the
 * same path: it reads the system-bar insets, copies their top and bottom into the view's margins,
 * and returns CONSUMED. Returning CONSUMED means the insets are not passed on to child views. For
 * the splash screen, only mode 6 keeps it shown, and every other value lets it go.
 */
package jp.jallanor.features.login

import android.view.View
import android.view.ViewGroup

import androidx.core.splashscreen.SplashScreen
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

// One callback object for several listener types; [mode] selects the behaviour of each call.
class LoginMultiCallback(val mode: Int) :
        OnApplyWindowInsetsListener,
        SplashScreen.KeepOnScreenCondition {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (mode) {
            0 -> {
                // The cast below needs the view's layout params to be MarginLayoutParams, or it
                // throws ClassCastException. For example, a top inset of 63 px and a bottom inset
                // of 126 px give topMargin 63 and bottomMargin 126. Left and right insets are
                // ignored.
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.top
                    bottomMargin = systemBars.bottom
                }.let { v.layoutParams = it }
                // Because CONSUMED is returned, children of v see no system-bar insets, since the
                // margin already keeps v clear of the bars.
                WindowInsetsCompat.CONSUMED
            }
            1 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.top
                    bottomMargin = systemBars.bottom
                }.let { v.layoutParams = it }
                WindowInsetsCompat.CONSUMED
            }
            2 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.top
                    bottomMargin = systemBars.bottom
                }.let { v.layoutParams = it }
                WindowInsetsCompat.CONSUMED
            }
            3 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.top
                    bottomMargin = systemBars.bottom
                }.let { v.layoutParams = it }
                WindowInsetsCompat.CONSUMED
            }
            4 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.top
                    bottomMargin = systemBars.bottom
                }.let { v.layoutParams = it }
                WindowInsetsCompat.CONSUMED
            }
            5 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.top
                    bottomMargin = systemBars.bottom
                }.let { v.layoutParams = it }
                WindowInsetsCompat.CONSUMED
            }
            else -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.top
                    bottomMargin = systemBars.bottom
                }.let { v.layoutParams = it }
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * The splash screen checks this condition again before it draws. Since mode never changes,
     * every check gives the same answer.
     */
    override fun shouldKeepOnScreen(): Boolean {
        return when (mode) {
            6 -> true
            // Mode 7 and every other value, including 0 to 5, return false, so the splash screen
            // is released at the first check.
            7 -> false
            else -> false
        }
    }
}
