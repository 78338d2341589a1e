/*
 * Holds one parsed iBeacon sighting and renders it three ways: as a SQL filter on name_type and
 * rssi, as URL query parameters, and as a JSON object.
 */
package app.sdk.scan;

import android.database.DatabaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class IBeaconEntry extends TriggerEvent
{
	public String uuid;
	public int major;
	public int minor;
	public int rssi;
	
	@Override
	public final String getWhereClause()
	{
		// The UUID gets an _iBeacon suffix and is quoted by sqlEscapeString, so uuid "ab" and rssi
		// -70 give name_type = 'ab_iBeacon' AND rssi <= -70.
		return String.format("name_type = %s AND rssi <= %d", 
				new Object[] { DatabaseUtils.sqlEscapeString(uuid + "_iBeacon"), 
				Integer.valueOf(rssi) });
	}
	
	@Override
	public final String getType()
	{
		// The category is bluetooth, while toJson and toUrlParams label the entry iBeacon.
		return "bluetooth";
	}
	
	@Override
	public final String toUrlParams()
	{
		try
		{
			// Only the UUID is URL-encoded; major and minor are plain decimal numbers.
			return "minor=" + minor + "&major=" + major + "&uuid=" + URLEncoder.encode(uuid, "UTF-8") + "&type=iBeacon";
		} 
		catch (UnsupportedEncodingException localUnsupportedEncodingException) { }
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
			localJSONObject.put("type", "iBeacon");
			localJSONObject.put("uuid", uuid);
			localJSONObject.put("major", major);
			localJSONObject.put("minor", minor);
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
