/*
 * Builds the JSON body for one location fix when the request is constructed, posts it to the
 * location upsert endpoint and returns the interval the server sends back. The constructor throws
 * PopinfoException when POPINFO_APP_ID cannot be read, so requestData only runs on a complete
 * body. JSON errors in the reply surface as ResponseFormatException.
 */
package app.popinfo.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import java.io.IOException;

import jp.quavalor.popinfo.sdk.common.PopinfoException;
import jp.quavalor.popinfo.sdk.exception.ResponseFormatException;

import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.PopinfoClient;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;
import androidx.core.content.ContextCompat;

public final class LocationUploadRequest extends BaseRequest {
	public final JSONObject body = new JSONObject();

	public LocationUploadRequest(Context context, Location location) throws PopinfoException, JSONException {
		super(context);

		final String appId = MetaDataConfig.readString(context,	"POPINFO_APP_ID");
		if (appId == null) {
			throw new PopinfoException();
		}

		body.put("appli_id", appId);
		body.put("latitude", location.getLatitude());
		body.put("longitude", location.getLongitude());
		body.put("provider", location.getProvider());
		body.put("accuracy", location.getAccuracy());
		// The fix time, in epoch milliseconds, is rendered as year/month/day hour:minute:second in
		// the JVM default time zone.
		body.put("timestamp", String.format("%1$tY/%1$tm/%1$td %1$tT", location.getTime()));
		body.put("analytics", MetaDataConfig.readBoolean(context, "POPINFO_USES_ANALYTICS"));
		// Fine is tested first so the strongest granted permission is reported; with neither
		// granted, accuracy_level is left out of the body.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			body.put("accuracy_level", "android_fine");
		} else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			body.put("accuracy_level", "android_coarse");
		}

		MetaDataConfig.readString(context, "POPINFO_APP_ID");
		location.getLatitude();
		location.getLongitude();
		location.getProvider();
		location.getAccuracy();
		location.getAltitude();
	}

	@Override
	public final Object requestData(Context context) throws IOException {
		// The Popinfo ID fills the %s slot after replaceDomain has had a chance to rewrite the
		// host.
		final String url = String.format(PopinfoClient.replaceDomain(context, "https://gpskeeper.popinfo.jp/api/2.0/location/upsert/android/%s/"), PrefsStore.getPopinfoId(context));
		try {
			final JSONObject json = fetchJson(url, body, 20000, 20000);

			// Returns the server's interval boxed as a Long. A missing key fails as ResponseFormatException.
			return json.getLong("interval");
		} catch (JSONException e) {
			throw new ResponseFormatException(e);
		}
	}
}
