/*
 * Decides whether Bluetooth LE scanning may run and how often, and handles each advertisement
 * seen. The listener parses iBeacon frames into an IBeaconEntry, queries the trigger database for
 * rules matching the beacon's identifiers and signal strength, and sends matches on a background
 * thread. Each listener handles a device address only once, so giving every scan a fresh list
 * handles each device once per scan.
 */
package app.sdk.scan;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager2;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;
import app.popinfo.request.TriggerSendRequest;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BluetoothScanner
{
	/**
	 * Returns the scan interval in milliseconds. The stored preference wins over the resource
	 * default, and only whole-second values from 5 to 60 are accepted. For example "15" gives
	 * 15000, while "90", "abc" or a missing value all fall back to 10000.
	 */
	public static long getScanInterval(Context context)
	{
		try
		{
			String str = PrefsStore.getString(context, "popinfo_bluetooth_scan_interval");
			if (TextUtils.isEmpty(str)) {
				str = PopinfoResources.getString(context, "popinfo_bluetooth_scan_interval");
			}
			long l = Integer.valueOf(str).intValue();
			if ((l >= 5L) && (l <= 60L)) {
				return Long.valueOf(str) * 1000L;
			}
		}
		catch (Resources.NotFoundException localNotFoundException)
		{
			return 10000L;
		}
		catch (NumberFormatException localNumberFormatException)
		{
			return 10000L;
		}
		return 10000L;
	}

	/**
	 * Every condition must hold, and the adapter null check comes before isEnabled, so a device
	 * without Bluetooth returns false instead of failing.
	 */
	public static boolean isScanAllowed(Context paramContext)
	{
		BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		return PopinfoClient.hasPopinfoId(paramContext) && 
				MetaDataConfig.isLocationSourceEnabled(paramContext, "iBeacon") &&
				PrefsStore.getBoolean2(paramContext, "popinfo_location_enabled") &&
				PopinfoManager2.isLocationModeAllowed(paramContext, "bluetooth") && 
				(localBluetoothAdapter != null) && 
				localBluetoothAdapter.isEnabled() && 
				PopinfoResources.isBluetoothAllowed(paramContext);
	}

	public static final class LeScanListener implements BluetoothAdapter.LeScanCallback
	{
		public Context context;
		public ArrayList seenAddresses;

		@Override
		public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
		{
			String str1 = device.getAddress();
			// Only a device's first advertisement is processed, even if that advertisement was not
			// an iBeacon.
			if (seenAddresses.contains(str1)) { return;
			}
			seenAddresses.add(str1);

			final IBeaconEntry localIBeaconEntry;
			
			// iBeacon advertisement: Apple company id followed by the iBeacon type and length
			if ((scanRecord.length >= 30) && 
				(scanRecord[0] == 2) && 
				(scanRecord[3] == 26) && 
				(scanRecord[4] == -1) && 
				(scanRecord[5] == 76) && 
				(scanRecord[6] == 0) && 
				(scanRecord[7] == 2) && 
				(scanRecord[8] == 21))
			{
				StringBuilder localStringBuilder = new StringBuilder();
				// Bytes 9 to 24 are the 16-byte UUID, written as hex with dashes after bytes 12,
				// 14, 16 and 18, which gives the 8-4-4-4-12 grouping.
				int i = 9;
				for (;;)
				{
					if (i > 24) 
					{
						localIBeaconEntry = new IBeaconEntry();
						localIBeaconEntry.uuid = localStringBuilder.toString().toLowerCase();
						// Major and minor are big-endian unsigned 16-bit values, and masking with
						// 0xFF stops sign extension: bytes 0x01 and 0xFF give 256 + 255 = 511.
						localIBeaconEntry.major = ((0xFF & scanRecord[25]) << 8) + (0xFF & scanRecord[26]);
						localIBeaconEntry.minor = ((0xFF & scanRecord[27]) << 8) + (0xFF & scanRecord[28]);
						localIBeaconEntry.rssi = rssi;
						break;
					}
					int k = scanRecord[i];
					localStringBuilder.append(Character.forDigit((k & 255) >> 4 & 0xF, 16));
					localStringBuilder.append(Character.forDigit(k & 0xF, 16));
					if ((i == 12) || (i == 14) || (i == 16) || (i == 18)) {
						localStringBuilder.append('-');
					}
					i++;
				}
			}
			else
			{
				localIBeaconEntry = null;
			}

			for(;;)
			{
				if (localIBeaconEntry != null)
				{
					if (PrefsStore.getBoolean2(context, "popinfo_enabled") &&
							PrefsStore.isServerRegistered(context))
					{
						long l2 = System.currentTimeMillis();
						HashMap localHashMap;
						Cursor localCursor = null;
						try
						{
							localHashMap = new HashMap();
							// Rules match at three levels: UUID only, UUID and major, or all
							// three. Each level requires the stored rssi threshold to be at most
							// the observed rssi. Rules already in sent are excluded, and a
							// do_not_retry row blocks a rule only while the current time lies
							// between its start and end.
							localCursor = ScanDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT * FROM ibeacon LEFT JOIN sent USING (info_id) LEFT JOIN do_not_retry USING (info_id) WHERE " + 
										"(uuid = ? AND major IS NULL AND minor IS NULL AND rssi <= ? OR " + 
										"uuid = ? AND major = ? AND minor IS NULL AND rssi <= ? OR " + 
										"uuid = ? AND major = ? AND minor = ? AND rssi <= ?) AND " + 
										"sent.info_id IS NULL AND " + 
										"(do_not_retry.info_id IS NULL OR ? NOT BETWEEN start AND end)",
										new String[] { 
											localIBeaconEntry.uuid, 
											String.valueOf(localIBeaconEntry.rssi), 
											localIBeaconEntry.uuid, 
											String.valueOf(localIBeaconEntry.major), 
											String.valueOf(localIBeaconEntry.rssi), 
											localIBeaconEntry.uuid, 
											String.valueOf(localIBeaconEntry.major), 
											String.valueOf(localIBeaconEntry.minor),
											String.valueOf(localIBeaconEntry.rssi), 
											String.valueOf(l2) 
										});
							while(localCursor.moveToNext())
							{
								long l1 = localCursor.getLong(localCursor.getColumnIndex("info_id"));
								// Keys are info ids, so a rule returned more than once is sent
								// once; every key maps to the same beacon.
								localHashMap.put(Long.valueOf(l1), localIBeaconEntry);
							}
						}
						catch (SQLException localSQLException)
						{
							localHashMap = new HashMap();
						}
						finally
						{
							if (localCursor != null) {
								localCursor.close();
							}
						}
						
						if (localHashMap.size() > 0) {
							final HashMap triggerMap = localHashMap;
							// The request runs on its own thread; an IOException is dropped and
							// the match is not retried here.
							new Thread(() -> {
								try {
									new TriggerSendRequest(context, triggerMap).execute();
								} catch (IOException ignored) {
								}
							}).start();
						}
					}
					// Stay events are recorded for every parsed beacon when analytics are
					// configured, even if triggers are off.
					if (MetaDataConfig.readBoolean(context, "POPINFO_USES_ANALYTICS")) {
						PopinfoClient.recordStayEvent(context, localIBeaconEntry);
					}
				}
				return;
			}
		}
	}
}
