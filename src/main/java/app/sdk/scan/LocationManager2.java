/*
 * Gets one location fix, uploads it, then schedules the next location alarm. After create sets the
 * defaults, requestLastLocation tries the cached last location. If that fix is missing, too old or
 * too far in the future, the manager either schedules the next alarm (fallbackEnabled) or asks for
 * live high-accuracy updates guarded by a 15-second timeout. The handler runnables finish by
 * quitting their handler thread and releasing the shared static wake lock, and removeUpdates
 * cancels both the live updates and the pending timeout.
 */
package app.sdk.scan;

import app.popinfo.AlarmScheduler;
import app.popinfo.PopinfoManager2;
import app.popinfo.request.LocationUploadRequest;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PrefsStore;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

import jp.quavalor.popinfo.sdk.common.PopinfoException;

import org.json.JSONException;

public final class LocationManager2
{
	public static PowerManager.WakeLock wakeLock = null;
	public Context context;
	public int maxAgeMs;
	public boolean useLastKnown;
	public boolean fallbackEnabled;
	
	public FusedLocationProviderClient fusedClient;
	public LocationUpdateCallback locationListener;
	public Handler handler;
	public Runnable timeoutTask;
	public LocationTarget settings;

	public static LocationManager2 create(Context context, LocationTarget paramLocationTarget)
	{
		FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
		LocationManager2 locationManager2 = new LocationManager2();
		// With these defaults a last-known fix up to two minutes old is used directly, and a
		// missing fix leads to live updates rather than the fallback alarm.
		locationManager2.maxAgeMs = 120000;
		locationManager2.useLastKnown = true;
		locationManager2.fallbackEnabled = false;
		locationManager2.context = context;
		locationManager2.fusedClient = fusedLocationProviderClient;
		locationManager2.settings = paramLocationTarget;
		return locationManager2;
	}

	public static void releaseWakeLock()
	{
		// Locking on the class serializes releases, and the isHeld check makes extra calls
		// harmless.
		synchronized (LocationManager2.class)
		{
			if ((wakeLock != null) && (wakeLock.isHeld())) {
				wakeLock.release();
			}
			return;
		}
	}
	
	public final void removeUpdates()
	{
		if (locationListener != null) {
			fusedClient.removeLocationUpdates(locationListener);
		}
		if (handler != null)
		{
			if (timeoutTask != null) {
				handler.removeCallbacks(timeoutTask);
			}
		}
	}

	public final void requestLastLocation()
	{
		fusedClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>()
		{
			@Override
			public final void onComplete(Task<Location> task)
			{
				if ( (!task.isSuccessful()) || (task.getResult() == null) )
				{
					if (fallbackEnabled)
					{
						long elapsedRealtime = SystemClock.elapsedRealtime();
						long interval = PrefsStore.getLocationInterval(context);
						AlarmScheduler.scheduleLocationAlarm(context, elapsedRealtime + interval);
						LocationManager2.releaseWakeLock();
					}
					else
					{
						requestLocationUpdates();
					}
				}
				else
				{
					final Location localLocation = task.getResult();
					long currentTimeMillis = System.currentTimeMillis();
					// Only a recent last-known location is used directly
					if ((maxAgeMs > 0) && (localLocation != null) && 
							(currentTimeMillis - localLocation.getTime() < maxAgeMs) && 
							(currentTimeMillis - localLocation.getTime() > -300000L))
					{
						HandlerThread localHandlerThread = new HandlerThread("popinfo");
						localHandlerThread.start();
						handler = new Handler(localHandlerThread.getLooper());
						handler.post(new Runnable()
						{
							@Override
							public final void run()
							{
								LocationTarget target = settings;
								Location location = localLocation;
								location.getProvider();
								Context targetContext = target.context;
								// When privacy control is required, the fix is dropped after
								// logging and no alarm is scheduled.
								if (PrefsStore.isPrivacyControlRequired(targetContext))
								{
									PopinfoLogger.PrivacyControlLog.appendLogFile(targetContext, "PLocationManager onReceiveLocation");
									quitHandler();
									releaseWakeLock();
								}
								else
								{
									try
									{
										String latLng = location.getLatitude() + "," + location.getLongitude();
										// An unchanged position is not uploaded again. The alarm
										// is only moved when now plus the interval is later than
										// the stored alarm time, so it is never pulled earlier.
										if (latLng.equals(PrefsStore.getString(targetContext, "popinfo_last_location")))
										{
											long elapsedRealtime = SystemClock.elapsedRealtime();
											long interval = PrefsStore.getLocationInterval(targetContext);
											long alarmTime = PrefsStore.getLong(targetContext, "popinfo_location_alarm_time");
											long nextTime = elapsedRealtime + interval;
											if (nextTime > alarmTime) {
												AlarmScheduler.scheduleLocationAlarm(targetContext, nextTime);
											}
										}
										else
										{
											PopinfoManager2.saveLatestLocation(targetContext, location);
											PopinfoManager2.getCallback(targetContext);
											// The value stays -1 if the upload throws, which makes
											// waitMs negative, so the position is not stored and
											// the same fix will be uploaded next time.
											long waitSeconds = -1L;
											try
											{
												waitSeconds = (Long) new LocationUploadRequest(targetContext, location).execute();
											}
											catch (IOException | JSONException | PopinfoException localException) { }
											long waitMs = waitSeconds * 1000L;
											if (waitMs >= 0L) {
												PrefsStore.putString(targetContext, "popinfo_last_location", latLng);
											}
											long elapsedRealtime = SystemClock.elapsedRealtime();
											// The next alarm waits for the larger of the server's
											// delay and the interval: a 600-second wait against a
											// 300000 ms interval schedules 600000 ms ahead.
											AlarmScheduler.scheduleLocationAlarm(targetContext, Math.max(waitMs, PrefsStore.getLocationInterval(targetContext)) + elapsedRealtime);
											if (!target.enabled) {
												PopinfoManager2.sendSyncBroadcast(targetContext, elapsedRealtime, true);
											}
										}
									}
									finally
									{
										quitHandler();
										releaseWakeLock();
									}
								}
							}
						});
					}
					else
					{
						if (fallbackEnabled)
						{
							long elapsedRealtime = SystemClock.elapsedRealtime();
							long interval = PrefsStore.getLocationInterval(context);
							AlarmScheduler.scheduleLocationAlarm(context, elapsedRealtime + interval);
							LocationManager2.releaseWakeLock();
						}
						else
						{
							requestLocationUpdates();
						}
					}
				}
			}
		});
	}

	public final void quitHandler()
	{
		if (handler != null) {
			// quitSafely lets messages already due run, then ends the looper and its thread.
			handler.getLooper().quitSafely();
		}
	}
	
	public final void requestLocationUpdates()
	{
		// Updates come every 5 seconds, no faster than every 3, at high accuracy, and are
		// delivered on the handler's looper.
		LocationRequest mLocationRequest = LocationRequest.create()
				.setInterval(5000)
				.setFastestInterval(3000)
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationListener = new LocationUpdateCallback();

		HandlerThread localHandlerThread = new HandlerThread("popinfo");
		localHandlerThread.start();
		if(handler == null)
		{
			handler = new Handler(localHandlerThread.getLooper());
			timeoutTask = new Runnable()
			{
				@Override
				public final void run()
				{
					removeUpdates();
					Context targetContext = settings.context;
					try
					{
						long alarmTime = PrefsStore.getLong(targetContext, "popinfo_location_alarm_time");
						long elapsedRealtime = SystemClock.elapsedRealtime();
						// On timeout the alarm is rescheduled and a sync broadcast is sent only if
						// the stored alarm time has already passed.
						if (alarmTime < elapsedRealtime)
						{
							AlarmScheduler.scheduleLocationAlarm(targetContext, PrefsStore.getLocationInterval(targetContext) + elapsedRealtime);
							PopinfoManager2.sendSyncBroadcast(targetContext, elapsedRealtime, false);
						}
					}
					finally
					{
						quitHandler();
						releaseWakeLock();
					}
				}
			};
		}
		// The timeout is posted before updates are requested, so it ends the attempt after 15
		// seconds.
		handler.postDelayed(timeoutTask, 15000);
		fusedClient.requestLocationUpdates(mLocationRequest, locationListener, handler.getLooper());
	}
}
