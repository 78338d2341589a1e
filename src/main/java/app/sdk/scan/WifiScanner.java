/*
 * Gates Wi-Fi scanning on SDK settings, Wi-Fi state and the fine-location permission.
 */
package app.sdk.scan;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager2;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

public abstract class WifiScanner
{
	public static WifiManager.WifiLock wifiLock;

	public static boolean isWifiScanAllowed(Context context)
	{
		boolean bool = PrefsStore.getBoolean2(context, "popinfo_enabled");
		// At least one of triggers or analytics must be on before anything else is checked.
		if ((!bool) && (!MetaDataConfig.readBoolean(context, "POPINFO_USES_ANALYTICS"))) {
			return false;
		}
		WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
		// The checks short-circuit in order, so a missing WifiManager returns false before
		// isWifiEnabled is called; the comparison with 0 means PERMISSION_GRANTED.
		return PopinfoClient.hasPopinfoId(context) && 
				MetaDataConfig.usesWifi(context) && 
				PrefsStore.getBoolean2(context, "popinfo_location_enabled") && 
				PopinfoManager2.isLocationModeAllowed(context, "wifi") && 
				(wifiManager != null) && 
				wifiManager.isWifiEnabled() && 
				(ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) && 
				PopinfoResources.isWifiAllowed(context);
	}
}
