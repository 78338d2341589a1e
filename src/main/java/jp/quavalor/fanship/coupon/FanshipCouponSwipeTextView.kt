/*
 * A plain AppCompatTextView subclass with no added behaviour. Its three constructors mirror the
 * parent's, so it can be built in code or inflated from XML with attributes and a style.
 */
package jp.quavalor.fanship.coupon

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class FanshipCouponSwipeTextView : AppCompatTextView {

    constructor(
        context: Context
    ) : super(context)

    constructor(
        context: Context, attributeSet: AttributeSet?
    ) : super(context, attributeSet)

    constructor(
        context: Context, attributeSet: AttributeSet?, defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

}
