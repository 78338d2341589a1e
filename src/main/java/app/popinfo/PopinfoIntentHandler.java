/*
 * Carries out the SDK's background work, one action string at a time, through the single static
 * handleAction entry point. A privacy gate runs first, and then one branch runs per action. The
 * branches obtain and register a device ID, rearm their own alarms, request locations, and scan
 * Wi-Fi and Bluetooth. They match scan results against triggers in a local SQLite database and
 * report setting changes as analytics events. Branches share state through PrefsStore keys and
 * static locks on LocationManager2 and WifiScanner. When a network request fails, the branch
 * either ignores it or sets a retry alarm 300000 ms (five minutes) ahead.
 */
package app.popinfo;

import app.popinfo.request.ConditionRequest;
import app.popinfo.request.IdRequest;
import app.popinfo.request.MessageListRequest;
import app.popinfo.request.PopinfoConfigRequest;
import app.popinfo.request.TriggerSendRequest;
import app.popinfo.request.UserUpdateRequest;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;
import app.sdk.event.ConditionDbHelper;
import app.sdk.event.EventManager;
import app.sdk.param.EventParam;
import app.sdk.scan.BluetoothScanTask;
import app.sdk.scan.BluetoothScanner;
import app.sdk.scan.LocationManager2;
import app.sdk.scan.LocationTarget;
import app.sdk.scan.ScanDatabaseHelper;
import app.sdk.scan.WifiEntry;
import app.sdk.scan.WifiScanner;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holding only a static method, so it acts as a namespace and is never
 * instantiated.
 */
public abstract class PopinfoIntentHandler {

    /**
     * Every branch calls equals on getAction(), so the intent must carry an action. Unknown
     * actions fall through all branches and do nothing.
     */
    public static void handleAction(Context context, Intent intent) {
        intent.getAction();
        // While privacy control is required, the action and its extras are only logged and no work
        // is done, including the rearming of alarms.
        if (PrefsStore.isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "PopinfoServiceManager onHandleAction " + intent.getAction() + "/" + intent.getExtras());
            return;
        }
        if (intent.getAction().equals("jp.quavalor.popinfo.sdk.intent.COMPLETE_CHECK")) {
            PopinfoManager.initialize(context, false);
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.intent.START_ACTIVITY")) {
            // Only an Intent stored under "activity" is acted on; any other parcelable there is
            // ignored.
            if (intent.getParcelableExtra("activity") instanceof Intent) {
                Intent activityIntent = (Intent) intent.getParcelableExtra("activity");
                String src = activityIntent.getStringExtra("src");
                if ((intent.getParcelableExtra("payload") instanceof Intent) || !TextUtils.equals(src, "_notification")) {
                    Intent payloadIntent = (Intent) intent.getParcelableExtra("payload");
                    // The activity starts only when handleCallbackIntent returns true; a flag is
                    // OR-ed into the existing flags, so the caller's flags are kept.
                    if (PopinfoManager2.handleCallbackIntent(context, activityIntent)) {
                        activityIntent.setFlags(activityIntent.getFlags() | 268435456);
                        context.startActivity(activityIntent);
                    }
                    // The open event is recorded whether or not the activity was started. Note
                    // that it reports src as "notification", without the underscore that the
                    // incoming extra carries.
                    if (TextUtils.equals(src, "_notification") && !TextUtils.isEmpty(activityIntent.getStringExtra("id"))) {
                        ArrayList params = new ArrayList();
                        params.add(new EventParam("id", activityIntent.getStringExtra("id")));
                        params.add(new EventParam("src", "notification"));
                        EventManager.addEvent(context, "_S.push.open", EventManager.encodeParams(params));
                    }
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.intent.LOCATION_ALARM")) {
            // The next location alarm is scheduled before any checks, so a pass that bails out
            // below still leaves one pending, unless the next line cancels it.
            AlarmScheduler.scheduleLocationWithJitter(context);
            if (!PopinfoManager2.isLocationAvailable(context) || !PopinfoResources.isServiceAllowed(context)) {
                app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.intent.LOCATION_ALARM");
            } else {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Location requests are throttled to one per 60000 ms of elapsed realtime. For
                // example, with the last request at 100000 and now 130000 the gap is 30000, so
                // nothing is requested. The time is stored before the request, so a failed request
                // still counts toward the throttle.
                if (elapsedRealtime - PrefsStore.getLong(context, "popinfo_location_request_time") >= 60000) {
                    PrefsStore.putLong(elapsedRealtime, context, "popinfo_location_request_time");
                    boolean synchronize = intent.getBooleanExtra("synchronize", false);
                    LocationManager2 locationManager = LocationManager2.create(context, new LocationTarget(context, synchronize));
                    // A cached fix may be up to 15 s younger than the location interval. For
                    // example, an interval of 600000 gives a maxAgeMs of 585000.
                    locationManager.maxAgeMs = PrefsStore.getLocationInterval(context) - 15000;
                    locationManager.useLastKnown = PopinfoManager2.isLocationModeAllowed(context, "fused");
                    locationManager.fallbackEnabled = synchronize;
                    // The wake lock is a static field created lazily under the class lock, so
                    // concurrent handlers share one instance.
                    synchronized (LocationManager2.class) {
                        if (LocationManager2.wakeLock == null) {
                            PowerManager powerManager = (PowerManager) locationManager.context.getSystemService("power");
                            LocationManager2.wakeLock = powerManager.newWakeLock(1, "PLocationRequest");
                            // Without reference counting, repeated acquire calls do not stack, and
                            // a single release frees the lock.
                            LocationManager2.wakeLock.setReferenceCounted(false);
                        }
                    }
                    // The 45000 ms timeout lets the lock release itself even if nothing releases
                    // it explicitly.
                    LocationManager2.wakeLock.acquire(45000);
                    // When last-known locations are not used, no request is made: the next alarm
                    // is set one interval ahead and the wake lock is released at once.
                    if (locationManager.context == null || !locationManager.useLastKnown) {
                        AlarmScheduler.scheduleLocationAlarm(context, SystemClock.elapsedRealtime() + PrefsStore.getLocationInterval(context));
                        LocationManager2.releaseWakeLock();
                    } else {
                        locationManager.requestLastLocation();
                    }
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.REGISTER_GCM_TOKEN")) {
            // Runs only when push is used and both a popinfo ID and a registration ID are stored.
            if (MetaDataConfig.usesPush(context)) {
                String registrationId = PrefsStore.getString(context, "popinfo_registration_id");
                if (PrefsStore.getPopinfoId(context) != null && !TextUtils.isEmpty(registrationId)) {
                    if (!PopinfoClient.registerDevice(context)) {
                        // A retry is scheduled five minutes ahead only while popinfo is active;
                        // otherwise a failed update is dropped.
                        if (PopinfoManager.isPopinfoActive(context)) {
                            PopinfoLogger.debugLog(context, "FCM Token update to popinfo ID Failed.");
                            app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + ((long) 300000), context, "jp.quavalor.popinfo.sdk.action.REGISTER_GCM_TOKEN");
                        }
                    } else {
                        PrefsStore.getPopinfoId(context);
                        PopinfoManager2.getCallback(context);
                        PopinfoManager.showOptInDialog(context);
                        PopinfoLogger.debugLog(context, "FCM Token update to popinfo ID Finished. (popinfo is available)");
                    }
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.GET_POPINFO_ID")) {
            // This branch does nothing once a popinfo ID is stored, so repeated alarms after a
            // successful activation are harmless.
            if (TextUtils.isEmpty(PrefsStore.getPopinfoId(context)) && TextUtils.isEmpty(PrefsStore.getPopinfoId(context))) {
                String responseId;
                try {
                    // A null result and an IOException are treated the same way, as a failure that
                    // is retried five minutes later.
                    responseId = (String) new IdRequest(context).execute();
                } catch (IOException e) {
                    responseId = null;
                }
                if (responseId == null) {
                    app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + ((long) 300000), context, "jp.quavalor.popinfo.sdk.action.GET_POPINFO_ID");
                    PopinfoLogger.debugLog(context, "temp popinfo ID Register Failed.");
                } else {
                    PopinfoLogger.debugLog(context, "responsed popinfo ID: " + responseId);
                    if (TextUtils.isEmpty(PrefsStore.getPopinfoId(context))) {
                        String userId = PrefsStore.getUserId(context);
                        MessageListRequest messageListRequest;
                        try {
                            messageListRequest = new MessageListRequest(context, 1);
                            messageListRequest.trigger = userId;
                            // Activation is confirmed by a MessageListRequest of type 1 carrying
                            // the stored user ID as its trigger. Only a true result stores that
                            // user ID under both "popinfo_id" and "popinfo_user_id".
                            if (((Boolean) messageListRequest.execute()).booleanValue()) {
                                PrefsStore.putString(context, "popinfo_id", userId);
                                PrefsStore.putString(context, "popinfo_user_id", userId);
                                PopinfoManager2.getCallback(context);
                                EventManager.requestEventSend(context, "getPopinfoId");
                                // Writing version 3 here means the ACTION_SEND_SDK_VERSION_CHANGED
                                // branch will skip its update for freshly activated devices.
                                PrefsStore.putInt(3, context, "popinfo_updated_api_version");
                                boolean usesWifi = MetaDataConfig.usesWifi(context);
                                boolean iBeaconEnabled = MetaDataConfig.isLocationSourceEnabled(context, "iBeacon");
                                // The whitelist is fetched right away only if Wi-Fi or iBeacon
                                // sources are configured.
                                if (usesWifi || iBeaconEnabled) {
                                    PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.WHITELIST");
                                }
                                PrefsStore.putBoolean(context, "popinfo_active", true);
                                PopinfoManager.showOptInDialog(context);
                            } else {
                                app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + ((long) 300000), context, "jp.quavalor.popinfo.sdk.action.GET_POPINFO_ID");
                                PopinfoLogger.debugLog(context, "responsed popinfo ID Activate Failed.");
                            }
                        } catch (IOException e) {
                            app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + ((long) 300000), context, "jp.quavalor.popinfo.sdk.action.GET_POPINFO_ID");
                            PopinfoLogger.debugLog(context, "responsed popinfo ID Activate Failed.");
                        }
                    }
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.intent.TOAST")) {
            // The context parameter is reassigned in the BLUETOOTH_SCAN branch, so it is not
            // effectively final and the lambda needs this final copy. A Toast needs a thread with
            // a Looper, hence the post to the main looper.
            final Context toastContext = context;
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(toastContext, intent.getStringExtra("msg"), Toast.LENGTH_SHORT).show());
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.intent.SYNCHRONIZE")) {
            if (PopinfoManager2.isLocationAvailable(context)) {
                String packageName = intent.getStringExtra("package");
                // Broadcasts sent by this same package are ignored, so an app does not react to
                // its own synchronization.
                if (!TextUtils.equals(packageName, context.getPackageName())) {
                    long time = intent.getLongExtra("time", -1);
                    // The message is accepted only if its time is non-negative, at most 5000 ms
                    // old on the elapsed-realtime clock, and its hash matches one recomputed from
                    // time and package. For example, time 10000 passes at now 14000 and is
                    // rejected at now 16000.
                    if (time >= 0 && SystemClock.elapsedRealtime() - time <= 5000 && PopinfoResources.createHash(time, packageName).equals(intent.getStringExtra("hash"))) {
                        if (intent.getBooleanExtra("location_received", false)) {
                            // The forwarded LOCATION_ALARM carries synchronize=true, which that
                            // branch passes into LocationTarget and uses to enable the fallback.
                            Intent locationIntent = new Intent(context, PopinfoIntentHandler.class);
                            locationIntent.setAction("jp.quavalor.popinfo.sdk.intent.LOCATION_ALARM");
                            locationIntent.putExtra("synchronize", true);
                            PopinfoResources.dispatchIntent(context, locationIntent);
                        }
                        if (intent.getBooleanExtra("location_timeout", false)) {
                            AlarmScheduler.scheduleLocationWithJitter(context);
                        }
                    }
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.WIFI_SCAN")) {
            if (WifiScanner.isWifiScanAllowed(context)) {
                // The next scan is set 30000 ms ahead plus a jitter in [-5000, 5000) ms, truncated
                // to int. For example, Math.random() of 0.8 gives 3000, for a delay of 33000 ms.
                app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + ((long) 30000) + ((int) (((Math.random() - 0.5d) * 10000.0d) - 0.0d)), context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
            } else {
                app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
            }
            // The second check also covers isServiceAllowed, so an alarm just set above is
            // cancelled again when the service is not allowed.
            if (!WifiScanner.isWifiScanAllowed(context) || !PopinfoResources.isServiceAllowed(context)) {
                app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                synchronized (WifiScanner.class) {
                    if (WifiScanner.wifiLock == null) {
                        WifiScanner.wifiLock = wifiManager.createWifiLock(2, "popinfo");
                    }
                }
                // The lock is held only while startScan runs; results arrive later through the
                // WIFI_SCAN_RESULTS action. The finally block releases it even if startScan
                // throws.
                WifiScanner.wifiLock.acquire();
                try {
                    wifiManager.startScan();
                } finally {
                    synchronized (WifiScanner.class) {
                        WifiManager.WifiLock wifiLock = WifiScanner.wifiLock;
                        if (wifiLock != null) {
                            wifiLock.release();
                        }
                    }
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.WIFI_SCAN_RESULTS")) {
            if (WifiScanner.isWifiScanAllowed(context) && PopinfoResources.isServiceAllowed(context)) {
                List<ScanResult> scanResults = ((WifiManager) context.getSystemService("wifi")).getScanResults();
                if (scanResults != null) {
                    List<WifiEntry> wifiEntries = new ArrayList();
                    for (ScanResult scanResult : scanResults) {
                        WifiEntry entry = new WifiEntry();
                        entry.essid = scanResult.SSID;
                        // SQLite's = operator is case-sensitive, so the BSSID is lower-cased
                        // before it is used in the lookup and in stay events.
                        entry.bssid = scanResult.BSSID.toLowerCase();
                        entry.rssi = scanResult.level;
                        wifiEntries.add(entry);
                    }
                    // Trigger matching needs push enabled and server registration, but the
                    // analytics stay events below do not.
                    if (PrefsStore.getBoolean2(context, "popinfo_enabled") && PrefsStore.isServerRegistered(context)) {
                        HashMap triggerMap = new HashMap();
                        for (WifiEntry entry : wifiEntries) {
                            int level = entry.rssi;
                            Cursor cursor = null;
                            HashMap matches;
                            // Wi-Fi triggers for this network that were not sent yet and are not blocked from retrying
                            try {
                                long currentTimeMillis = System.currentTimeMillis();
                                // The three alternatives match a rule keyed by ESSID only, by
                                // BSSID only, or by both. Here rssi <= level means the observed
                                // signal is at least the stored threshold: a rule of -70 matches
                                // -60 but not -80. Triggers already in sent are skipped, and
                                // do_not_retry blocks a trigger only while now lies within its
                                // start-end window.
                                String query = "SELECT * FROM wifi LEFT JOIN sent USING (info_id) LEFT JOIN do_not_retry USING (info_id) WHERE (essid = ? AND bssid IS NULL AND rssi <= ? OR essid IS NULL AND bssid = ? AND rssi <= ? OR essid = ? AND bssid = ? AND rssi <= ?) AND sent.info_id IS NULL AND (do_not_retry.info_id IS NULL OR ? NOT BETWEEN start AND end)";
                                cursor = ScanDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(query, new String[]{entry.essid, String.valueOf(level), entry.bssid, String.valueOf(level), entry.essid, entry.bssid, String.valueOf(level), String.valueOf(currentTimeMillis)});
                                matches = new HashMap();
                                while (cursor.moveToNext()) {
                                    // Matches are keyed by info_id. When two networks match the
                                    // same trigger, putAll keeps the entry of the network
                                    // processed later.
                                    matches.put(cursor.getLong(cursor.getColumnIndex("info_id")), entry);
                                }
                            } catch (SQLException e) {
                                // A query error empties only this network's matches; the loop goes
                                // on with the next network.
                                matches = new HashMap();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            triggerMap.putAll(matches);
                        }
                        // The request is sent only when at least one trigger matched. An
                        // IOException is swallowed and no retry alarm is set.
                        if (triggerMap.size() > 0) {
                            try {
                                new TriggerSendRequest(context, triggerMap).execute();
                            } catch (IOException e) {
                            }
                        }
                    }
                    if (MetaDataConfig.readBoolean(context, "POPINFO_USES_ANALYTICS")) {
                        for (WifiEntry entry : wifiEntries) {
                            PopinfoClient.recordStayEvent(context, entry);
                        }
                        // Every scanned network is recorded before a single flush tagged "wifi"
                        // with 15000.
                        PopinfoClient.flushStayEvents(15000, context, "wifi");
                    }
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.DAILY_ALARM")) {
            // 82800000 ms is 23 hours, handed to scheduleRandomized to rearm this daily job.
            app.popinfo2.AlarmScheduler.scheduleRandomized(82800000, context, "jp.quavalor.popinfo.sdk.action.DAILY_ALARM");
            try {
                SQLiteDatabase writableDatabase = ScanDatabaseHelper.getInstance(context).getWritableDatabase();
                // This keeps the 10000 highest info_ids. The subquery picks the 10001st highest,
                // and every row at or below it is deleted. With 10000 rows or fewer the subquery
                // yields NULL, the comparison is never true, and nothing is deleted.
                writableDatabase.delete("sent", "info_id <= (SELECT info_id FROM sent ORDER BY info_id DESC LIMIT 1 OFFSET 10000)", null);
                // Rows whose window does not contain the current time are removed, whether they
                // have expired or not yet started. The time is concatenated into the SQL rather
                // than bound.
                writableDatabase.delete("do_not_retry", System.currentTimeMillis() + " NOT BETWEEN start AND end", null);
            } catch (SQLException e) {
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.TRIGGER_LIST")) {
            AlarmScheduler.scheduleTriggerList(context);
            try {
                new PopinfoConfigRequest(context, 1).execute();
            } catch (IOException e) {
            }
            // The Bluetooth scan is rescheduled after the config request, so its schedule follows
            // whatever that request stored.
            AlarmScheduler.scheduleBluetoothScan(context);
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.BLUETOOTH_SCAN")) {
            AlarmScheduler.scheduleBluetoothScan(context);
            // Stay events are flushed with 1.5 times the scan interval; an interval of 60000 ms
            // gives 90000.
            PopinfoClient.flushStayEvents((long) (((float) BluetoothScanner.getScanInterval(context)) * 1.5f), context, "bluetooth");
            if (!BluetoothScanner.isScanAllowed(context) || !PopinfoResources.isServiceAllowed(context)) {
                app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.BLUETOOTH_SCAN");
            } else if (MetaDataConfig.isLocationSourceEnabled(context, "iBeacon")) {
                // The scan thread gets the application context rather than the context passed in.
                context = context.getApplicationContext();
                new Thread(new BluetoothScanTask(context)).start();
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.WHITELIST")) {
            AlarmScheduler.scheduleWhitelist(context);
            try {
                new PopinfoConfigRequest(context, 0).execute();
            } catch (IOException e) {
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.EVENT_SEND")) {
            AlarmScheduler.scheduleEventSend(context);
            EventManager.sendPendingEvents(context, intent);
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.CHECK_USER_STATUS")) {
            // 579600000 ms is 161 hours. The alarm is rearmed before the ID check, so it keeps
            // running even while no popinfo ID exists.
            app.popinfo2.AlarmScheduler.scheduleRandomized(579600000, context, "jp.quavalor.popinfo.sdk.action.CHECK_USER_STATUS");
            if (PrefsStore.getPopinfoId(context) == null) {
                return;
            }
            PopinfoClient.registerDevice(context);
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.SEND_USER_STATUS")) {
            // Unlike CHECK_USER_STATUS, this branch registers the device without checking for a
            // popinfo ID.
            PopinfoClient.registerDevice(context);
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.GET_TIME_STAMP")) {
            try {
                // Errors from the type-2 condition request are ignored and no retry is scheduled.
                new ConditionRequest(context, 2).execute();
                return;
            } catch (IOException e) {
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.ACTION_SEND_SDK_VERSION_CHANGED")) {
            // Version 3 is stored only after the update succeeds, so an IOException leaves the
            // marker unchanged and sets a retry five minutes later.
            if (PrefsStore.getInt(context, "popinfo_updated_api_version") != 3) {
                try {
                    new UserUpdateRequest(context, null, false).execute();
                    PrefsStore.putInt(3, context, "popinfo_updated_api_version");
                } catch (IOException e) {
                    app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + ((long) 300000), context, "jp.quavalor.popinfo.sdk.action.ACTION_SEND_SDK_VERSION_CHANGED");
                }
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.ACTION_BLUETOOTH_STATE_CHANGED")) {
            // Trigger list and Bluetooth alarms are refreshed only when the adapter state extra
            // equals 12; other state changes are ignored.
            if (intent.getExtras().getInt("android.bluetooth.adapter.extra.STATE") == 12) {
                AlarmScheduler.scheduleTriggerList(context);
                PopinfoClient.requestTriggerList(context);
                AlarmScheduler.scheduleBluetoothScan(context);
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.ACTION_CHECK_ALARM_STATAUS")) {
            // The check rearms itself one hour (3600000 ms) ahead before verifying the other
            // alarms.
            app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + ((long) 3600000), context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_ALARM_STATAUS");
            AlarmScheduler.checkAlarms(context);
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.ACTION_CHECK_APP_ALIVE")) {
            // The delay is a whole number of hours from 207 to 230. Math.random() of 0.5 gives 12
            // + 207 = 219 hours, or 788400000 ms.
            long random = ((long) (((double) 24) * Math.random())) + 207;
            random = random * 3600000;
            long nextAlive = random + SystemClock.elapsedRealtime();
            app.popinfo2.AlarmScheduler.setAlarm(nextAlive, context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_APP_ALIVE");
            // The stored time is on the elapsed-realtime clock, so it can only be compared with
            // SystemClock.elapsedRealtime().
            PrefsStore.putLong(nextAlive, context, "popinfo_next_app_alive");
            EventManager.addEvent(context, "_app.alive", null);
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.CHECK_UPDATE_STATUS")) {
            AlarmScheduler.scheduleUpdateCheck(context);
            if (TextUtils.isEmpty(PrefsStore.getPopinfoId(context))) {
                return;
            }
            // The first pass compares the current push, location, Wi-Fi and Bluetooth flags with
            // the last sent status. Alarms are rearmed for changed flags only while the service is
            // allowed, and the handler returns when nothing changed.
            String oldSendValue = PrefsStore.getString(context, "popinfo_old_send_value");
            boolean pushEnabled = PrefsStore.getBoolean2(context, "popinfo_enabled");
            boolean locationEnabled = PopinfoManager2.isLocationAvailable(context);
            boolean wifiEnabled = WifiScanner.isWifiScanAllowed(context);
            boolean bluetoothEnabled = BluetoothScanner.isScanAllowed(context);
            try {
                // If parsing throws, the catch below falls through to registration as if something
                // had changed.
                JSONObject parseOrBuildStatus = PopinfoClient.parseOrBuildStatus(context, oldSendValue);
                boolean pushChanged = PopinfoClient.isBooleanChanged(parseOrBuildStatus, "push_enabled", pushEnabled);
                boolean locationChanged = false;
                boolean wifiChanged = false;
                boolean bluetoothChanged = false;
                if (PopinfoResources.isServiceAllowed(context)) {
                    if (PopinfoClient.isBooleanChanged(parseOrBuildStatus, "location_enabled", locationEnabled)) {
                        AlarmScheduler.scheduleLocationAlarm(context, PrefsStore.getLong(context, "popinfo_location_alarm_time"));
                        locationChanged = true;
                    }
                    if (PopinfoClient.isBooleanChanged(parseOrBuildStatus, "wifi_enabled", wifiEnabled)) {
                        if (WifiScanner.isWifiScanAllowed(context)) {
                            app.popinfo2.AlarmScheduler.scheduleRepeating(30000, context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
                        } else {
                            app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
                        }
                        wifiChanged = true;
                    }
                    if (PopinfoClient.isBooleanChanged(parseOrBuildStatus, "bluetooth_enabled", bluetoothEnabled)) {
                        AlarmScheduler.scheduleBluetoothScan(context);
                        bluetoothChanged = true;
                    }
                }
                // Nothing changed since the last report
                if (!pushChanged && !locationChanged && !wifiChanged && !bluetoothChanged) {
                    return;
                }
            // PopinfoClient rethrows a JSONException from the stored status unchecked.
            } catch (Exception e) {
            }
            // The last sent status is read again just before registerDevice, and the events below
            // are computed against this snapshot.
            String sentValue = PrefsStore.getString(context, "popinfo_old_send_value");
            if (!PopinfoClient.registerDevice(context)) {
                return;
            }
            ArrayList params = new ArrayList();
            // The flags are read again because they may have changed while registration ran.
            pushEnabled = PrefsStore.getBoolean2(context, "popinfo_enabled");
            locationEnabled = PopinfoManager2.isLocationAvailable(context);
            wifiEnabled = WifiScanner.isWifiScanAllowed(context);
            bluetoothEnabled = BluetoothScanner.isScanAllowed(context);
            try {
                JSONObject status = PopinfoClient.parseOrBuildStatus(context, sentValue);
                if (PopinfoClient.isBooleanChanged(status, "push_enabled", pushEnabled)) {
                    // The key "push_enabled" becomes the event name "pushEnabled"; the other three
                    // keys are renamed the same way.
                    params.add(new EventParam("push_enabled".replace("_enabled", "Enabled"), String.valueOf(pushEnabled)));
                }
                if (PopinfoClient.isBooleanChanged(status, "location_enabled", locationEnabled)) {
                    params.add(new EventParam("location_enabled".replace("_enabled", "Enabled"), String.valueOf(locationEnabled)));
                }
                if (PopinfoClient.isBooleanChanged(status, "wifi_enabled", wifiEnabled)) {
                    params.add(new EventParam("wifi_enabled".replace("_enabled", "Enabled"), String.valueOf(wifiEnabled)));
                }
                if (PopinfoClient.isBooleanChanged(status, "bluetooth_enabled", bluetoothEnabled)) {
                    params.add(new EventParam("bluetooth_enabled".replace("_enabled", "Enabled"), String.valueOf(bluetoothEnabled)));
                }
                // The "_update.status" event is added only when at least one flag differs from the
                // snapshot.
                if (params.size() > 0) {
                    EventManager.addEvent(context, "_update.status", EventManager.encodeParams(params));
                }
            } catch (Exception e) {
            }
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.UPDATE_CONDITION")) {
            try {
                // The condition request runs before the daily reset, and its IOException is
                // ignored.
                new ConditionRequest(context, 0).execute();
            } catch (IOException e) {
            }
            long lastReset = PrefsStore.getLong(context, "popinfo_last_event_action_reset");
            // The day index is whole UTC days since the epoch; for example, 172800000 ms gives day
            // 2.
            long today = System.currentTimeMillis() / 86400000;
            SQLiteDatabase db;
            // Reset the daily counters whenever the day differs from the last reset
            try {
                if (lastReset < today) {
                    db = ConditionDbHelper.getInstance(context).getWritableDatabase();
                } else if (lastReset <= today) {
                    return;
                } else {
                    db = ConditionDbHelper.getInstance(context).getWritableDatabase();
                }
                db.execSQL("UPDATE condition_count SET total_count_per_day = 0");
            } catch (SQLiteException e) {
            }
            // The day is stored after the try block, so it is written even when the UPDATE threw,
            // and no second reset is attempted that day.
            PrefsStore.putLong(today, context, "popinfo_last_event_action_reset");
        } else if (intent.getAction().equals("jp.quavalor.popinfo.sdk.action.CHECK_CONDITION")) {
            // Condition checks are handled entirely by PopinfoManager2 with the incoming intent.
            PopinfoManager2.handleEventTrigger(context, intent);
        }
    }
}
