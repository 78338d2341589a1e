/*
 * Handles header taps by kind. Kind 0 logs a theater event and opens the grand theater page in a
 * Custom Tab with a white toolbar. Kind 1 calls the adapter's reading-material callback, and any
 * other kind hands the schedule URL to onScheduleClick. All data and callbacks are read from the
 * given adapter.
 */
package app.performance.adapters

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import jp.jallanor.R
import jp.jallanor.utils.AdjustConstants

class PerformanceClickListener(
    val adapter: PerformanceInformationAdapter,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> { // Grand theater page
                // The event is logged before the tab is built, so it is sent even if starting the
                // activity later fails.
                AdjustConstants.addAdjustEvent(
                    adapter.context,
                    "revue_detail_theater",
                    arrayOf(
                        Pair("revue_id", adapter.adjustEventSendId),
                        Pair("revue_name", adapter.revueData.title),
                        Pair("theater", AdjustConstants.RevueDetailTheaterType.JALLANOR.content)
                    )
                )

                val builder = CustomTabsIntent.Builder()
                builder.setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ContextCompat.getColor(adapter.context, R.color.white))
                        .build()
                )
                val customTabsIntent = builder.build()
                customTabsIntent.intent.data = Uri.parse("https://stage-info.example/theater/grand/index.html")
                adapter.context.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
            }
            1 -> { // Reading Material
                adapter.onReadingMaterialClick.invoke()
            }
            else -> { // Publication Layout
                // A null or empty scheduleUrl makes the tap do nothing, which matches the adapter
                // hiding the publication row in that case.
                if (adapter.revueData.scheduleUrl?.isNotEmpty() == true) {
                    adapter.onScheduleClick.invoke(adapter.revueData.scheduleUrl)
                }
            }
        }
    }
}
