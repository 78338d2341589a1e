/*
 * Shows a single notification passed in the arguments under "notification_data". The title and
 * formatted time always appear, and the content appears either as plain text or as HTML in a
 * WebView. The "fromNotice" argument decides two things: which host activity is expected in
 * onActivityCreated, and whether onReady closes that activity or pops the fragment back stack. The
 * left button routes to onReady. Location requests from the loaded page go through
 * GeolocationChromeClient, which asks the user in a dialog.
 */
package jp.jallanor.features.notification

import android.app.AlertDialog
import android.os.Build
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.utils.toNotificationDetailDateString

class NotificationDetailFragment : BaseFragment() {
    var notification : NotificationData? = null
    private lateinit var titleView : TextView
    private lateinit var timeView : TextView
    private lateinit var messageView : TextView
    private lateinit var ticketLayout : ConstraintLayout
    private lateinit var leftButton : ImageView
    private lateinit var webView : WebView

    override val layoutId: Int? = R.layout.fragment_notification_detail

    /**
     * Each cast's result is discarded, so its only effect is to throw ClassCastException when the
     * host activity is not the one the "fromNotice" flag implies.
     */
    override fun onActivityCreated() {
        // Ensures the host activity matches how this screen was opened
        if (arguments?.getBoolean("fromNotice") == true) {
            requireActivity() as NoticeReceiveActivity
        } else {
            requireActivity() as NotificationActivity
        }
    }

    override fun initViews() {
        titleView = requireView().findViewById(R.id.title)
        timeView = requireView().findViewById(R.id.time)
        messageView = requireView().findViewById(R.id.message)
        ticketLayout = requireView().findViewById(R.id.ticket)
        leftButton = requireView().findViewById(R.id.button_left)
        webView = requireView().findViewById(R.id.web_view)

        // API 33+ uses the typed getSerializable overload and older levels use the deprecated
        // untyped one with a nullable cast; either way notification stays null when arguments are
        // absent or the key is missing.
        notification = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("notification_data", NotificationData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable("notification_data") as NotificationData?
            }
        }

        titleView.text = notification?.title
        timeView.text = toNotificationDetailDateString(notification?.time)


        // Only the exact string "text/html" selects the WebView; any other content type, or a null
        // notification, shows the TextView instead.
        if (notification?.contentType == "text/html") {
            messageView.visibility = View.GONE
            webView.visibility = View.VISIBLE
        } else {
            messageView.visibility = View.VISIBLE
            webView.visibility = View.GONE
        }
        // Both views receive the content whatever the content type, and only the visibility set
        // above decides which one the user sees.
        messageView.text = notification?.content
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // A null notification or null content loads an empty document, and the null base URL means
        // the page has no origin of its own.
        val encodedHtml = notification?.content ?: ""
        webView.loadDataWithBaseURL(null, encodedHtml, "text/html", "UTF-8", null)

        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.setGeolocationEnabled(true)

        // Routes the page's geolocation prompts to the dialog below instead of the default chrome
        // client.
        webView.webChromeClient = GeolocationChromeClient()
        ticketLayout.setOnClickListener {
        }
        leftButton.setOnClickListener {
            onReady()
        }
    }

    /**
     * Follows the same "fromNotice" rule as onActivityCreated: a missing key reads as false, so a
     * detail opened from a list tab pops its back stack entry and the list underneath shows again.
     */
    override fun onReady() {
        if (arguments?.getBoolean("fromNotice") == true) {
            requireActivity().finish()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Declared inner so that it can read the enclosing fragment's context when a prompt arrives.
     */
    inner class GeolocationChromeClient : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            // The context is null once the fragment is detached; in that case the request is
            // denied straight away, and a null callback simply gets no answer.
            val ctx = context
            if (ctx == null || callback == null) {
                callback?.invoke(origin, false, false)
                return
            }
            // Each outcome (OK, Cancel, or dismissing with back) invokes the callback once with
            // retain set to false, so the choice is not remembered and the page prompts again on
            // its next request.
            AlertDialog.Builder(ctx)
                .setMessage("${origin ?: ""} would like to use your location.")
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .show()
        }
    }

    override fun requiresActivityCallback(): Boolean {
        return true
    }

}
