/*
 * Holds one Wi-Fi sighting and renders it as a SQL filter on name_type and rssi, as URL query
 * parameters, or as JSON.
 */
package app.sdk.scan;

import android.database.DatabaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiEntry extends TriggerEvent
{
	public String essid;
	public String bssid;
	public int rssi;
	
	@Override
	public final String getWhereClause()
	{
		// A rule matches on either the network name or the access point address: essid "Cafe",
		// bssid "aa:bb" and rssi -60 give (name_type = 'Cafe_ESSID' OR name_type = 'aa:bb_BSSID')
		// AND rssi <= -60.
		return String.format("(name_type = %s OR name_type = %s) AND rssi <= %d", 
				new Object[] { 
						DatabaseUtils.sqlEscapeString(essid + "_ESSID"), 
						DatabaseUtils.sqlEscapeString(bssid + "_BSSID"), 
						Integer.valueOf(rssi) });
	}
	
	@Override
	public final String getType()
	{
		return "wifi";
	}
	
	@Override
	public final String toUrlParams()
	{
		try
		{
			// Both values are URL-encoded; unlike the iBeacon form, no rssi or type parameter is
			// added.
			return "bssid=" + URLEncoder.encode(bssid, "UTF-8") + "&essid=" + URLEncoder.encode(essid, "UTF-8");
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException) {}
		return null;
	}
	
	@Override
	public final int getRssi()
	{
		return rssi;
	}
	
	@Override
	public final JSONObject toJson()
	{
		try
		{
			JSONObject localJSONObject = new JSONObject();
			// The JSON type is WiFi while getType returns wifi.
			localJSONObject.put("type", "WiFi");
			localJSONObject.put("essid", essid);
			localJSONObject.put("bssid", bssid);
			localJSONObject.put("rssi", rssi);
			return localJSONObject;
		}
		catch (JSONException localJSONException)
		{
			throw rethrow(localJSONException);
		}
	}

	// Rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
	{
		throw (T) throwable;
	}
}
