/*
 * Resolves an incoming Firebase Dynamic Link and forwards its deep link as the data of an intent
 * to DynamicLinkReceive2Activity. The activity finishes in every outcome: after forwarding, when
 * the result holds no link, and when resolution fails. Both listeners are registered with this
 * activity, so they are removed if it stops before the task completes.
 */
package jp.jallanor.features.dynamic_link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class DynamicLinkReceiveActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                // Get deep link from result (may be null if no link is found)
                val deepLink: Uri? = pendingDynamicLinkData?.link
                // A null result or a result without a link starts nothing; the activity still
                // finishes.
                if (deepLink != null) {
                    startActivity(
                        Intent(this, DynamicLinkReceive2Activity::class.java).setData(deepLink)
                    )
                }
                finish()
            }
            .addOnFailureListener(this) { e ->
                e.printStackTrace()
                finish()
            }
    }
}
