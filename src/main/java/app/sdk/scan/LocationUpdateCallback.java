/*
 * Fused location callback that overrides none of the callback methods.
 */
package app.sdk.scan;

import com.google.android.gms.location.LocationCallback;

public final class LocationUpdateCallback extends LocationCallback
{
	public LocationUpdateCallback()
	{
		super();
	}
}
