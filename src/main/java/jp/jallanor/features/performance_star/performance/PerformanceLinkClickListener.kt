/*
 * Routes a row tap by mode. Mode 0 passes the position back through FinishAdapter's callback. Any
 * other mode opens the product's link in a browser and logs an open_external_url event.
 */
package jp.jallanor.features.performance_star.performance

import app.performance.adapters.ProductAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.features.performance_star.performance.detail.adapters.PerformanceInformationProductListType
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Utils

// Mode 0 handles a finished-period row; any other mode opens a product link.
class PerformanceLinkClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val position: Int,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                (adapter as FinishAdapter).onItemClick(position)
            }
            else -> {
                val productAdapter = adapter as ProductAdapter
                // A missing linkUrl becomes an empty string, both for the browser and for the
                // logged url.
                Utils.startBrowser(
                    productAdapter.context,
                    productAdapter.dataList[position].linkUrl ?: "",
                )
                // The method value is revue for REVUE lists and reading for any other type. The
                // url is cut to its first 100 characters, so a 150-character link logs only
                // characters 0 to 99.
                AdjustConstants.addAdjustEvent(
                    productAdapter.context,
                    "open_external_url",
                    arrayOf(
                        if (productAdapter.type == PerformanceInformationProductListType.REVUE) {
                            "method" to "revue"
                        } else {
                            "method" to "reading"
                        },
                        "fromId" to productAdapter.adjustEventSendId,
                        "fromTitle" to productAdapter.adjustEventSendTitle,
                        "url" to if ((productAdapter.dataList[position].linkUrl ?: "").length > 100) {
                            (productAdapter.dataList[position].linkUrl
                                ?: "").substring(0, 100)
                        } else {
                            productAdapter.dataList[position].linkUrl ?: ""
                        }
                    )
                )
            }
        }
    }
}
