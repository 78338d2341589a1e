/*
 * Positive-button handler for the external-link confirmation dialog. It records consent in shared
 * preferences, opens the URL in the browser and logs it, following the same steps as
 * ShopFragment's direct path.
 */
package jp.jallanor.features.shop

import android.content.DialogInterface
import android.net.Uri
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils

class ShopUrlDialogListener(private val sharedPrefs: SharedPreferences,
                            private val fragment: ShopFragment,
                            private val url: Uri): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The flag is set first, so every later link skips the dialog.
        sharedPrefs.shopConfirmFlag = true
        fragment.requireContext().let { context ->
            Utils.startBrowser(context, url.toString())
            val text = if (url.toString().length > 100) url.toString().substring(0, 100) else url.toString()
            AdjustConstants.addAdjustEvent(context, "open_external_url", arrayOf(Pair("method", "shop"), Pair("url", text)))
        }
    }
}
