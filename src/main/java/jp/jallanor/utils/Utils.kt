/*
 * Holds stateless helpers for a few jobs: throttling clicks, hashing strings to hex, opening the
 * browser or other activities with a set transition, drawing barcodes into bitmaps, showing common
 * dialogs, parsing revue deep links and hiding the soft keyboard. The one piece of shared state is
 * DataRepository.lastTopicsClickTime, which notificationTopicsCanClick both reads and writes.
 * Every other helper works only on its arguments and on Android or ZXing calls.
 */
package jp.jallanor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.FragmentManager

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

import java.security.MessageDigest
import java.util.Hashtable

import jp.jallanor.R
import jp.jallanor.base.DialogClickListener
import jp.jallanor.models.pocket.NewsUrlModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.views.CommonDialog

import kotlin.math.abs

import logging.ErrorLogger

object Utils {

    /**
     * Disables the view after a click and re-enables it 500ms later.
     */
    fun fastClickChecked(view: View?, listener: View.OnClickListener) {
        // A null view gets no listener and the call does nothing.
        if (view == null) {
            return
        }
        // The wrapped listener runs first and only then is the view disabled, so the listener
        // still sees the view as clickable.
        view.setOnClickListener { v1 ->
            listener.onClick(v1)
            v1.isClickable = false
            view.postDelayed({ view.isClickable = true }, 500L)
        }
    }

    /**
     * Allows at most one accepted tap per second across the app. With a stored time of 10000 and a
     * now of 10800, the gap is 800, so this returns false. The stored time is only updated on an
     * accepted tap, so the window counts from the last accepted one.
     */
    fun notificationTopicsCanClick(): Boolean {
        val now = System.currentTimeMillis()
        // abs also blocks taps when the clock has moved backwards by less than a second.
        if ((abs(now - DataRepository.lastTopicsClickTime) < 1000)) {
            return false
        }
        DataRepository.lastTopicsClickTime = now
        return true
    }

    /**
     * Hashes the input with a fixed suffix appended and returns the digest as 64 lowercase hex
     * characters.
     */
    fun sha256Encryped(data: String): String {
        val saltData = data + "SHA256_SALT_PLACEHOLDER"
        val md: MessageDigest
        md = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes as UTF-8 by default.
        val bytes = saltData.toByteArray()
        val digested = md.digest(bytes)
        return this.toHex(digested)
    }

    private fun toHex(bs: ByteArray): String {
        val sb = StringBuilder()
        for (b in bs) {
            // The 0xff mask stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
            var hex: String = Integer.toHexString(b.toInt().and(0xff))
            // Single-digit values are padded; byte 10 gives "a", which is written as "0a".
            if (hex.length == 1) {
                sb.append("0").append(hex)
            } else {
                sb.append(hex)
            }
        }
        return sb.toString()
    }

    fun startBrowser(context: Context, url: String) {
        try {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK lets a non-Activity context start the intent. When no app can handle the
            // URL, the error is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun startActivityWithAnimation(inActivity: Activity, intent: Intent) {
        inActivity.startActivity(intent)
        // overridePendingTransition has to follow startActivity to apply to that transition.
        inActivity.overridePendingTransition(R.animator.animator_splash_to_home_enter, R.animator.animator_splash_to_home_exit)
    }

    fun startMainActivityWithFinish(inActivity: Activity, intent: Intent) {
        inActivity.startActivity(intent)
        inActivity.overridePendingTransition(R.animator.animator_splash_to_home_enter, R.animator.animator_splash_to_home_exit)
        // Finishing after the start takes the current activity off the back stack.
        inActivity.finish()
    }

    fun <T> timberTrace(instance: Class<T>) {
        // Logs with the class's simple name as the tag and, as the message, the method name at a
        // fixed depth of the current thread's stack trace.
        ErrorLogger.d(instance.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    /**
     * The default format is CODABAR, so callers that want a QR code must pass QR_CODE. Empty
     * content, a non-positive size or a WriterException all give null. A hint is only added when
     * its string is non-empty; otherwise ZXing's default applies.
     */
    fun createQRCodeBitmap(content: String?, width: Int, height: Int, characterSet: String?, errorCorrection: String?, margin: String?, colorBlack: Int, colorWhite: Int, barcodeFormat: BarcodeFormat = BarcodeFormat.CODABAR): Bitmap? {
        if (TextUtils.isEmpty(content)) {
            return null
        }
        if (width > 0 && height > 0) {
            try {
                val hints = Hashtable<EncodeHintType, Any>()
                if (!TextUtils.isEmpty(characterSet)) {
                    hints[EncodeHintType.CHARACTER_SET] = characterSet!!
                }
                if (!TextUtils.isEmpty(errorCorrection)) {
                    hints[EncodeHintType.ERROR_CORRECTION] = errorCorrection!!
                }
                if (!TextUtils.isEmpty(margin)) {
                    hints[EncodeHintType.MARGIN] = margin!!
                }
                val matrix = MultiFormatWriter().encode(content, barcodeFormat, width, height, hints)
                // Pixels are stored row-major: with width 200, the cell (x=3, y=2) lands at index
                // 403.
                val pixels = IntArray(width * height)
                for (y in 0..height - 1) {
                    for (x in 0..width - 1) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = colorBlack
                        } else {
                            pixels[y * width + x] = colorWhite
                        }
                    }
                }
                // ARGB_8888 keeps the alpha of both colours.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

                return bitmap
            } catch (e: WriterException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform's own dimen. Returns 0 when the resource isn't found.
        val resId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            result = context.resources.getDimensionPixelSize(resId)
        }
        return result
    }

    fun loginErrorDialog(context: Context,fragmentManager: FragmentManager){
        // Shows only a close button, with no listener attached.
        CommonDialog()
            .title(context.getString(R.string.error_title_common))
            .message(context.getString(R.string.webView_load_error_message))
            .negativeTitle(context.getString(R.string.common_button_close_all))
            .show(fragmentManager)
    }

    fun noLoginDialog(context: Context, fragmentManager: FragmentManager) {
        CommonDialog()
            .title(context.getString(R.string.goto_login_title))
            .message(context.getString(R.string.goto_login_message))
            .positiveTitle(context.getString(R.string.goto_login_button))
            .onPositiveListener(DialogClickListener(context, 6))
            .negativeTitle(context.getString(R.string.settings_logout_cancel))
            .show(fragmentManager)
    }

    /**
     * Reads the revue id and the news tab type from a link such as
     * jallanorRevuePocket://revue/12345?tab=xxx
     * A missing or unmatched tab falls back to REVUE.
     **/
    fun getNewsUrlModel(url: String): NewsUrlModel {
        // find can match anywhere in the string, and only the scheme written in this regex is
        // accepted. The tab value takes only word characters, so "?tab=ab-cd" yields "ab". When
        // nothing matches, the model keeps its defaults.
        val matchResult = Regex("takarazukaRevuePocket://revue/\\d+([?]tab=\\w+)?").find(url)

        val newsUrlModel = NewsUrlModel()

        if (matchResult == null) {
            return newsUrlModel
        }

        matchResult.value.let {
            // For "…://revue/12345?tab=abc" the path is "/12345", so revueId is "12345".
            newsUrlModel.revueId = Uri.parse(it).path?.split("/")?.lastOrNull() ?: ""

            val t = Uri.parse(it).getQueryParameter("tab") ?: ""
            if (t.isEmpty()) {
                newsUrlModel.type = Constants.NewsUrlType.REVUE
            } else {
                newsUrlModel.type =
                    Constants.NewsUrlType.values().find { it.tab.isNotEmpty() && t.startsWith(it.tab) } ?: Constants.NewsUrlType.REVUE
            }
        }

        return newsUrlModel
    }

    /**
     * 软键盘收回
     */
    fun hideSoftKeyboard(activity: Activity) {
        // Does nothing when there is no focused view or it has no window token. HIDE_NOT_ALWAYS
        // leaves a keyboard that was forced open still showing.
        if (activity.currentFocus != null && activity.currentFocus!!.windowToken != null) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 点击空白处是否需要 收回键盘
     */
    fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        // Returns true when the touch falls outside the focused EditText, and false for null or
        // non-EditText views.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            // The bounds are in window coordinates, so ev must use the same origin, for example an
            // event taken in an Activity's dispatchTouchEvent.
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }
}
