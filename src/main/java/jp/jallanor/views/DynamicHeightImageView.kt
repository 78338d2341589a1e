/*
 * An image view that, once given a positive heightRatio, sets its height to the offered width
 * times that ratio.
 */
package jp.jallanor.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.imageview.ShapeableImageView

class DynamicHeightImageView : ShapeableImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * Setting the current value again skips requestLayout, and 0.0 keeps normal measuring.
     */
    var heightRatio = 0.0
        set(ratio) {
            if (ratio != this.heightRatio) {
                field = ratio
                requestLayout()
            }
        }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (this.heightRatio > 0.0) {
            // set the image views size
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // The product is truncated: width 300 and ratio 0.75 give 225.
            val height = (width * heightRatio).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
