package app.performance.adapters

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import jp.jallanor.R
import jp.jallanor.utils.AdjustConstants

/**
 * Handles the Tokyo theater and ticket taps of the performance information header. Kind 0 logs a
 * theater event tagged TOKYO and opens the Tokyo theater page in a Custom Tab with a white
 * toolbar. Any other kind calls the adapter's onTicketClick.
 */
class TokyoTheaterClickListener(
    val adapter: PerformanceInformationAdapter,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> { // Tokyo theater page
                AdjustConstants.addAdjustEvent(
                    adapter.context,
                    "revue_detail_theater",
                    arrayOf(
                        Pair("revue_id", adapter.adjustEventSendId),
                        Pair("revue_name", adapter.revueData.title),
                        Pair("theater", AdjustConstants.RevueDetailTheaterType.TOKYO.content)
                    )
                )

                // The Custom Tab is built the same way as the grand theater one; only the page URL
                // and the logged theater type differ.
                val builder = CustomTabsIntent.Builder()
                builder.setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ContextCompat.getColor(adapter.context, R.color.white))
                        .build()
                )
                val customTabsIntent = builder.build()
                customTabsIntent.intent.data = Uri.parse("https://stage-info.example/theater/tokyo/index.html")
                adapter.context.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
            }
            else -> { // Ticket Layout
              // Kind 1 from the ticket row lands here, and the callback decides what the ticket
              // tap does.
              adapter.onTicketClick.invoke()
            }
        }
    }
}
