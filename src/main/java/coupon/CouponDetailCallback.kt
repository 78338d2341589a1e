/*
 * Receives the coupon detail answer and fills CouponDetailFragment's view from it on the UI
 * thread. onComplete stores the coupon on the fragment before show reads it back from there. show
 * sets the validity line, provider, description and image, and the shop rows and map when a shop
 * is named. It also sets up the code field and the use button, and wires the three back and cancel
 * buttons. Times in the coupon are seconds and are multiplied by 1000 to compare with the clock in
 * milliseconds.
 */
package coupon

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import callback.ResponseCallback
import java.text.SimpleDateFormat
import java.util.Date
import jp.quavalor.fanship.coupon.R
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import kotlin.jvm.internal.Ref
import model.CouponDetailResponse

/**
 * Answer to the detail request of CouponDetailFragment. The coupon is stored even if the fragment
 * is detached; only the UI update is skipped when getActivity returns null. A refused or failed
 * request shows the load error.
 */
class CouponDetailCallback(private val fragment: CouponDetailFragment) : ResponseCallback<CouponDetailResponse> {
    override fun onComplete(response: CouponDetailResponse) {
        val coupon = response.coupon
        // A response without a coupon counts as refused. The server's error message may be null.
        if (coupon == null) {
            fragment.activity?.runOnUiThread { fragment.showLoadError(response.error?.message) }
            return
        }
        // The coupon is stored before the activity check, so a fragment that is reattached later
        // still has it.
        fragment.coupon = coupon
        fragment.activity?.runOnUiThread { show() }
    }

    override fun onError(e: FanshipCouponErrorException) {
        // A failed request shows the load error with no server message.
        fragment.activity?.runOnUiThread { fragment.showLoadError(null) }
    }

    private fun show() {
        // If the fragment's view is gone by the time this runs, nothing is updated.
        val rootView = fragment.view ?: return
        val context = fragment.requireContext()
        val coupon = fragment.coupon
        // The date format comes from a string resource and uses the default locale.
        val format = SimpleDateFormat(context.getString(R.string.fanship_coupon_time_long_format))
        val now = System.currentTimeMillis()
        rootView.findViewById<TextView>(R.id.fanship_coupon_detail_name).text = coupon.name
        rootView.findViewById<TextView>(R.id.fanship_coupon_detail_short_description).text = coupon.shortDescription
        // Before the start the start time is shown, else the end time (7983845999 is no end).
        rootView.findViewById<TextView>(R.id.fanship_coupon_detail_usable_end_date).text =
            if (now < coupon.usableStart * 1000L) {
                // For example, usableStart 1700000000 becomes 1700000000000 ms. The comparison
                // runs before the end check, so a coupon that has not started shows its start
                // time.
                context.getString(R.string.fanship_coupon_detail_start_datetime, format.format(Date(coupon.usableStart * 1000L)))
            } else if (coupon.usableEnd != 7983845999L) {
                context.getString(R.string.fanship_coupon_detail_valid_term, format.format(Date(coupon.usableEnd * 1000L)))
            } else {
                context.getString(R.string.fanship_coupon_detail_valid_term, context.getString(R.string.fanship_coupon_indefinite_period))
            }
        // Only the first provider is shown. With none, the default provider name is used and the
        // shop views are hidden below.
        val provider = coupon.providers.firstOrNull()
        rootView.findViewById<TextView>(R.id.fanship_coupon_detail_provider).text = context.getString(
            R.string.fanship_coupon_detail_provider,
            provider?.name ?: context.getString(R.string.fanship_coupon_default_provider_name)
        )
        rootView.findViewById<View>(R.id.fanship_coupon_detail_description_layout).visibility =
            if (coupon.description.isEmpty()) View.GONE else View.VISIBLE
        rootView.findViewById<TextView>(R.id.fanship_coupon_detail_description).text = coupon.description
        // The full image is preferred, and the thumbnail is used only when image is empty.
        fragment.loadThumbnail(coupon.image.ifEmpty { coupon.thumbnail })

        // Shop details and the map only when the coupon names a shop.
        val providerVisibility = if (provider == null) View.GONE else View.VISIBLE
        rootView.findViewById<View>(R.id.fanship_coupon_detail_provider_layout).visibility = providerVisibility
        rootView.findViewById<View>(R.id.fanship_coupon_detail_map).visibility = providerVisibility
        rootView.findViewById<View>(R.id.fanship_coupon_detail_open_map).visibility = providerVisibility
        if (provider != null) {
            rootView.findViewById<TextView>(R.id.fanship_coupon_provider_name).text = provider.name
            showRow(rootView, R.id.fanship_coupon_detail_provider_address_layout, R.id.fanship_coupon_provider_address, provider.address)
            showRow(rootView, R.id.fanship_coupon_detail_provider_hours_layout, R.id.fanship_coupon_provider_hours, provider.hours)
            showRow(rootView, R.id.fanship_coupon_detail_provider_holiday_layout, R.id.fanship_coupon_provider_holiday, provider.holiday)
            // The map is prepared asynchronously and filled in by MapReadyCallback.
            fragment.mapView.getMapAsync(MapReadyCallback(fragment))
            rootView.findViewById<View>(R.id.fanship_coupon_detail_open_map).setOnClickListener(CouponActionListener(fragment, 0))
        }

        // A coupon with conditions or rules takes a code, which is checked before use.
        val codeInput = rootView.findViewById<EditText>(R.id.fanship_coupon_detail_code)
        // The flag is kept in a mutable box so that UseButtonClickListener and this code share the
        // same instance.
        val validationEnabled = Ref.BooleanRef().also { it.element = coupon.conditions.isNotEmpty() || coupon.rules.isNotEmpty() }
        codeInput.visibility = if (validationEnabled.element) View.VISIBLE else View.GONE
        val useBtn = rootView.findViewById<Button>(R.id.fanship_coupon_detail_button_use)
        // && binds tighter than ||, so expiry counts only when there is an end. For example,
        // usableEnd 1700000000 with now at 1700000000000 ms is expired.
        if (now < coupon.usableStart * 1000L || coupon.usableEnd != 7983845999L && now >= coupon.usableEnd * 1000L) {
            // When both cases hold, the not-yet-started message wins.
            val message = if (now < coupon.usableStart * 1000L) R.string.fanship_coupon_early else R.string.fanship_coupon_error_expired
            fragment.showMessage(R.id.fanship_coupon_detail_error, context.getString(message))
            useBtn.isEnabled = false
            // A disabled button gets no click listener and is dimmed to a quarter opacity.
            useBtn.alpha = 0.25f
        } else {
            useBtn.setOnClickListener(UseButtonClickListener(codeInput, validationEnabled, fragment, rootView))
        }
        for (id in intArrayOf(R.id.fanship_coupon_detail_button_cancel, R.id.fanship_coupon_detail_button_back, R.id.fanship_coupon_detail_button_use_back)) {
            rootView.findViewById<View>(id).setOnClickListener(CouponActionListener(fragment, 1))
        }
    }

    private fun showRow(rootView: View, layoutId: Int, textId: Int, text: String?) {
        // A null or empty value hides the whole row, label included.
        rootView.findViewById<View>(layoutId).visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        rootView.findViewById<TextView>(textId).text = text
    }
}
