package popinfo.ui2;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

public final class GeolocationGrantingChromeClient extends WebChromeClient {
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        callback.invoke(origin, true, false);
    }
}
