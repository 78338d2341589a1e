/*
 * Binds a list of Coupon records to coupon rows in a RecyclerView, one row per list element.
 * onCreateViewHolder inflates item_coupon without attaching it to the parent. onBindViewHolder
 * then fills the row's name, description, expiry and store text from the coupon at that position,
 * and wires a tap on the row to the click listener with that coupon's uuid. The list is kept as
 * given and never changed here, so the item count is simply its size.
 */
package jp.jallanor.features.coupon

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R
import model.Coupon

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponListAdapter(
    private val context: Context,
    private val dataList: List<Coupon>,
    val clickListener: CouponListCallback
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up the row's views once when the row is inflated, so binding a recycled row only sets
     * their contents.
     */
    class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemLayout = view.findViewById<LinearLayout>(R.id.coupon_list_item_layout)
        val nameView = view.findViewById<TextView>(R.id.coupon_list_name)
        val descriptionView = view.findViewById<TextView>(R.id.coupon_list_short_description)
        val endDateView = view.findViewById<TextView>(R.id.coupon_list_usable_endDate)
        val shortNameView = view.findViewById<TextView>(R.id.coupon_list_short_name)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return CouponViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_coupon,
                parent,
                false
            )
        )
    }

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only creates CouponViewHolder.
        val itemVH = holder as CouponViewHolder
        val coupon: Coupon = dataList[position]

        // The listener is set again on every bind, so a recycled row reports the uuid of the
        // coupon it now shows, not the one it showed before.
        itemVH.itemLayout.setOnClickListener { clickListener(coupon.uuid) }
        itemVH.nameView.text = coupon.name
        itemVH.descriptionView.text = coupon.description
        // 7983845999 は無期限として扱う
        if (coupon.usableEnd != 7983845999L) {
            // usableEnd is read as seconds and multiplied by 1000 for the milliseconds Date
            // expects; it is formatted in the device's default time zone, so usableEnd 0 in a UTC
            // zone gives "1970.01.01 00:00".
            val usableEndDate = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.JAPAN).format(
                Date(coupon.usableEnd * 1000L)
            )
            itemVH.endDateView.text = String.format(
                context.getString(R.string.coupon_expiration_date_text),
                usableEndDate
            )
        } else {
            // The same expiry template is filled with the indefinite-period text in place of a
            // date.
            itemVH.endDateView.text = String.format(
                context.getString(R.string.coupon_expiration_date_text),
                context.getString(R.string.coupon_expiration_date_indefinite_period_text)
            )
        }
        // The store line shows only when the first provider exists and has a non-empty name.
        // Setting isVisible back to true matters because an earlier bind may have hidden this
        // recycled row's line.
        if (coupon.providers.firstOrNull()?.name?.isNotEmpty() == true) {
            itemVH.shortNameView.isVisible = true
            itemVH.shortNameView.text = String.format(
                context.getString(R.string.coupon_available_stores_text),
                coupon.providers.firstOrNull()?.name
            )
        } else {
            // isGone removes the view from layout, so the row takes no space for a missing store
            // line.
            itemVH.shortNameView.isGone = true
        }
    }
}
