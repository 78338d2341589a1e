package jp.jallanor.utils

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

object TextUtils {
    /**
     * Utility method to show a "view more" text at the end of the first X lines content
     * @param tv target text view
     * @param maxLines number of line
     * @param endPattern "view more" text
     * @param onViewMoreClicked action
     */
    fun makeTextShowMoreEnd(
        tv: TextView,
        maxLines: Int,
        endPattern: String,
        onViewMoreClicked: () -> Unit
    ) {
        try {
            // The text is left as is when it already fits or maxLines is not positive. tv.layout
            // is null before the view is laid out, and the resulting NPE is caught below.
            if (tv.layout.lineCount <= maxLines || maxLines <= 0) {
                return
            }
            val readMore = "…$endPattern"
            val textPaint = Paint().apply {
                textSize = tv.textSize
                typeface = tv.typeface
            }
            val readMoreWidth = textPaint.measureText(readMore)
            val verticalLayout = tv.layout
            // The index maxLines - 1 is the last visible line, counted from zero.
            val beginLayout = verticalLayout.getLineStart(maxLines - 1)
            var endLayout = tv.layout.getLineEnd(maxLines - 1)
            val text = tv.text
            val lineWidth = tv.layout.getLineWidth(maxLines - 1)
            // Drop one character at a time until the rest of the line plus "…" and endPattern is
            // narrower than the line. For example, with lineWidth 300 and readMoreWidth 80, the
            // rest must measure under 220.
            while (endLayout >= beginLayout && readMoreWidth + textPaint.measureText(
                    text.subSequence(beginLayout, endLayout).toString()
                ) >= lineWidth
            ) {
                endLayout -= 1
            }

            // Setup the text with more
            val spannableStringBuilder = SpannableStringBuilder()
                .append(text.subSequence(0, endLayout))
                .append(readMore)
            // Setup clickable text
            if (endPattern.isNotEmpty()) {
                // The span covers only endPattern, so the "…" is not clickable.
                spannableStringBuilder.setSpan(
                    ViewMoreSpan(onViewMoreClicked = { onViewMoreClicked() }),
                    spannableStringBuilder.length - endPattern.length,
                    spannableStringBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            tv.text = spannableStringBuilder
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    open class ViewMoreSpan(var isUnderline: Boolean = false, private val onViewMoreClicked: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            onViewMoreClicked.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            // If set to false the text will not have a underline, otherwise it will have a underline
            ds.isUnderlineText = isUnderline
            // This fixed color replaces the default link color whatever the theme.
            ds.color = Color.parseColor("#CAAB68")
        }
    }
}
