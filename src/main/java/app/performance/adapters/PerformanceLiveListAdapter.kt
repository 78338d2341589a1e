/*
 * Shows at most one row: an explanation text with a tinted icon. Tapping the row opens
 * secondaryText in the browser and records an "open_external_url" event through AdjustConstants,
 * tagged with the given id, title and product type. The row exists only when both texts are
 * present, so a missing explanation or link hides the whole list instead of showing a half-filled
 * row.
 */
package app.performance.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Utils
import jp.jallanor.R
import jp.jallanor.features.performance_star.performance.detail.adapters.PerformanceInformationProductListType

class PerformanceLiveListAdapter(
    private val context: Context,
    private val explanation: String?,
    private val secondaryText: String?,
    private val tintColorRes: Int,
    private val type: PerformanceInformationProductListType,
    private val adjustEventSendId: String,
    private val adjustEventSendTitle: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // For example, an explanation of "Live" with a null secondaryText gives 0, and
        // onBindViewHolder is never called.
        return if (explanation.isNullOrEmpty() || secondaryText.isNullOrEmpty()) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.item_performance_information_live_list, parent, false)
        return PerformanceLiveViewHolder(inflatedView)
    }

    inner class PerformanceLiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var explanationView: TextView = itemView.findViewById(R.id.explanation)
        internal var productIcon: ImageView = itemView.findViewById(R.id.product_icon)
        internal var bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mainHolder = holder as PerformanceLiveViewHolder
        mainHolder.explanationView.text = explanation
        // The divider is always hidden, since the single row is also the last one.
        mainHolder.bottomDivider.visibility = View.GONE
        val colorState = ColorStateList.valueOf(context.getColor(tintColorRes))
        ImageViewCompat.setImageTintList(mainHolder.productIcon, colorState)

        // The link opens in the browser; the tracked url is cut to its first 100 characters.
        mainHolder.itemView.setOnClickListener {
            // getItemCount returns 0 when secondaryText is null, so a bound row never falls back
            // to "".
            val url = secondaryText ?: ""
            Utils.startBrowser(context, url)
            AdjustConstants.addAdjustEvent(
                context,
                "open_external_url",
                arrayOf(
                    "method" to if (type == PerformanceInformationProductListType.REVUE) "revue" else "reading",
                    "fromId" to adjustEventSendId,
                    "fromTitle" to adjustEventSendTitle,
                    "url" to url.take(100)
                )
            )
        }
    }
}
