/*
 * Handles a tap on the coupon's use button. When validationEnabled is set, a code that CodeMatcher
 * rejects for the fragment's coupon shows an error and stops there. Otherwise the use screen
 * starts through the fragment's useResultLauncher with the coupon id, the typed code and the
 * remaining count; an enter animation is applied and the error text is hidden.
 */
package coupon

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.quavalor.fanship.coupon.R
import kotlin.jvm.internal.Ref
import validation.CodeMatcher

class UseButtonClickListener(
    private val codeInput: EditText,
    private val validationEnabled: Ref.BooleanRef,
    private val fragment: CouponDetailFragment,
    private val rootView: View
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val code = codeInput.text.toString()
        // validationEnabled is a shared Ref.BooleanRef, so whoever created this listener can
        // switch the check on or off later.
        if (validationEnabled.element) {
            if (!CodeMatcher.matches(code, fragment.coupon)) {
                fragment.showMessage(
                    R.id.fanship_coupon_detail_error,
                    fragment.requireContext().getString(R.string.fanship_coupon_invalid_code)
                )
                return
            }
        }
        val intent = Intent(fragment.requireContext(), FanshipCouponUse::class.java)
        intent.putExtra("FANSHIP_COUPON_ID", fragment.coupon.uuid)
        // An empty code is left out of the intent rather than sent as an empty string.
        if (code.isNotEmpty()) {
            intent.putExtra("FANSHIP_CODE", code)
        }
        val coupon = fragment.coupon
        val usedCount = coupon.usedCount
        val totalCount = coupon.totalCount
        // Example: totalCount 10 and usedCount 3 send FANSHIP_REMAIN 7; a totalCount of 0 or a
        // used-up coupon sends no such extra.
        if (usedCount < totalCount && totalCount > 0) {
            intent.putExtra("FANSHIP_REMAIN", totalCount - usedCount)
        }
        fragment.useResultLauncher.launch(intent)
        fragment.activity?.let {
            val activity = it
            activity.overridePendingTransition(R.animator.fanship_coupon_use_in_animator, 0)
        }
        rootView.findViewById<TextView>(R.id.fanship_coupon_detail_error).visibility = View.GONE
    }
}
