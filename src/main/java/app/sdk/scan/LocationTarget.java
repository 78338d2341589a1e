/*
 * Context and flag for a location pass; a false flag adds a sync broadcast after upload.
 */
package app.sdk.scan;

import android.content.Context;

public final class LocationTarget
{
	public final Context context;
	public final boolean enabled;
	
	public LocationTarget(Context context, boolean enabled)
	{
		this.enabled = enabled;
		this.context = context;
	}
}
