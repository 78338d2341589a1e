/*
 * WebChromeClient that answers a page's geolocation request by showing a dialog that names the
 * requesting origin. One listener serves both buttons and passes the choice to the WebView
 * callback with retain set to false.
 */
package popinfo.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import app.popinfo2.PopinfoResources;

public final class GeolocationAutoAcceptChromeClient extends WebChromeClient {
    private final Activity activity;

    public GeolocationAutoAcceptChromeClient(Activity activity) {
        this.activity = activity;
    }

    /** A page gets the location only when the user allows its origin, and for this request alone. */
    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // which equals BUTTON_POSITIVE only for the OK button, so the negative button passes false
        // and the location is refused.
        final DialogInterface.OnClickListener listener = (DialogInterface dialog, int which) ->
                callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
        // setCancelable(false) stops a back press or an outside touch from closing the dialog
        // without a button. The origin is formatted into the message string, which is looked up by
        // name.
        new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources.getResourceId(activity, "popinfo_init_location_title", "string"))
                .setMessage(activity.getString(PopinfoResources
                        .getResourceId(activity, "popinfo_web_location_message", "string"), origin))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(PopinfoResources.getText(activity, "popinfo_init_dont_allow"), listener)
                .show();
    }
}
