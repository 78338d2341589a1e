/*
 * Opens a fixed ticket page in the browser on click, using the fragment's context.
 */
package jp.jallanor.features.ticket

import android.view.View
import jp.jallanor.utils.Utils

class TicketBrowserClickListener(val fragment: TicketFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        Utils.startBrowser(fragment.requireContext(), "https://www.jallanor-ticket.com/rt/twjkl.do")
    }
}
