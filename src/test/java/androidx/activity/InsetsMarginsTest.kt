/*
 * Checks, for both 20 and 26, that the listener returned by b_2 handles a 24 px status bar and a
 * 48 px navigation bar. It must return CONSUMED, set the view's top margin to 24 and set its
 * bottom margin to 48.
 */
package androidx.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

/** The screens' insets listener (b_2(20), b_2(26)): system bars become top/bottom margins and are consumed. */
@RunWith(AndroidJUnit4::class)
class InsetsMarginsTest {

    @Test
    fun systemBarsBecomeMargins() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The view gets FrameLayout params because the test later reads them back as
        // MarginLayoutParams.
        val view = View(context).apply { layoutParams = FrameLayout.LayoutParams(10, 10) }
        // Status bars set only the top inset and navigation bars only the bottom, so each expected
        // margin traces to one bar type.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 24, 0, 0))
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48))
            .build()
        for (mode in listOf(20, 26)) {
            val result = b_2(mode).onApplyWindowInsets(view, insets)
            assertSame(WindowInsetsCompat.CONSUMED, result)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            assertEquals(24, params.topMargin)
            assertEquals(48, params.bottomMargin)
        }
    }
}
