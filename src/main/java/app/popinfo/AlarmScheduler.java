/*
 * Keeps the SDK's alarms in line with its current settings. checkAlarms cancels every alarm
 * through cancelAll when PopinfoManager reports the SDK inactive. Otherwise it re-arms each alarm,
 * or cancels it when the check that gates it fails. The alarm work itself is done by the static
 * helpers of app.popinfo2.AlarmScheduler, keyed by action strings, so each action string here must
 * match the one the receiving side handles. The next location alarm time is stored in PrefsStore,
 * so a later checkAlarms re-arms it at the same absolute time instead of starting over.
 */
package app.popinfo;

import android.content.Context;
import android.os.SystemClock;

import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PrefsStore;
import app.sdk.event.EventManager;
import app.sdk.scan.BluetoothScanner;
import app.sdk.scan.WifiScanner;

public abstract class AlarmScheduler {
    public static void cancelAll(Context context) {
        // Alarms are cancelled by action string alone, so an alarm that checkAlarms or a schedule
        // method arms must also be listed here, or it keeps firing after the SDK is turned off.
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.TRIGGER_LIST");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.WHITELIST");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.BLUETOOTH_SCAN");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.DAILY_ALARM");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.EVENT_SEND");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.CHECK_USER_STATUS");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.ACTION_SEND_SDK_VERSION_CHANGED");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.intent.LOCATION_ALARM");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_ALARM_STATAUS");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_APP_ALIVE");
        app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.CHECK_UPDATE_STATUS");
    }

    /**
     * Each alarm is armed or cancelled on every call, so calling this again after a settings
     * change brings all alarms in line with the new state.
     */
    public static void checkAlarms(Context context) {
        if (!PopinfoManager.isPopinfoActive(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "PAlarmManager checkAlarms");
            cancelAll(context);
            return;
        }
        // This is an absolute time on the elapsed-realtime clock: now plus 3600000 ms, one hour,
        // not a relative delay.
        app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + 3600000L, context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_ALARM_STATAUS");
        app.popinfo2.AlarmScheduler.scheduleRandomized(82800000L, context, "jp.quavalor.popinfo.sdk.action.DAILY_ALARM");
        scheduleUpdateCheck(context);
        scheduleEventSend(context);
        // A stored positive time is reused so the app-alive alarm keeps its earlier target across
        // calls. Zero or a negative value falls back to a new randomized schedule.
        long nextAppAliveTime = PrefsStore.getLong(context, "popinfo_next_app_alive");
        if (nextAppAliveTime <= 0) {
            app.popinfo2.AlarmScheduler.scheduleRandomized(828000000L, context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_APP_ALIVE");
        } else {
            app.popinfo2.AlarmScheduler.setAlarm(nextAppAliveTime, context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_APP_ALIVE");
        }
        app.popinfo2.AlarmScheduler.scheduleRandomized(579600000L, context, "jp.quavalor.popinfo.sdk.action.CHECK_USER_STATUS");
        // The stored absolute time is passed as is, and scheduleLocationAlarm writes it back only
        // when it is zero or more.
        scheduleLocationAlarm(context, PrefsStore.getLong(context, "popinfo_location_alarm_time"));
        scheduleTriggerList(context);
        scheduleWhitelist(context);
        // WiFi scanning repeats on a fixed 30000 ms interval, unlike Bluetooth, whose interval
        // comes from BluetoothScanner.
        boolean wifiEnabled = WifiScanner.isWifiScanAllowed(context);
        if (wifiEnabled) {
            app.popinfo2.AlarmScheduler.scheduleRepeating(30000L, context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
        } else {
            app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
        }
        scheduleBluetoothScan(context);
    }

    public static void scheduleBluetoothScan(Context context) {
        boolean bluetoothEnabled = BluetoothScanner.isScanAllowed(context);
        if (bluetoothEnabled) {
            long scanInterval = BluetoothScanner.getScanInterval(context);
            app.popinfo2.AlarmScheduler.scheduleRepeating(scanInterval, context, "jp.quavalor.popinfo.sdk.action.BLUETOOTH_SCAN");
        } else {
            app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.BLUETOOTH_SCAN");
        }
    }

    public static void scheduleEventSend(Context context) {
        boolean eventTrackingEnabled = EventManager.isEventTrackingEnabled(context);
        if (eventTrackingEnabled) {
            app.popinfo2.AlarmScheduler.scheduleRandomized(3600000L, context, "jp.quavalor.popinfo.sdk.action.EVENT_SEND");
        } else {
            app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.EVENT_SEND");
        }
    }

    /**
     * delay is an absolute elapsed-realtime trigger time, as scheduleLocationWithJitter shows, not
     * a length of time. When location is unavailable the alarm is cancelled but the stored time is
     * left as it was.
     */
    public static void scheduleLocationAlarm(Context context, long delay) {
        boolean locationAvailable = PopinfoManager2.isLocationAvailable(context);
        if (locationAvailable) {
            app.popinfo2.AlarmScheduler.setAlarm(delay, context, "jp.quavalor.popinfo.sdk.intent.LOCATION_ALARM");
            if (delay >= 0) {
                PrefsStore.putLong(delay, context, "popinfo_location_alarm_time");
            }
        } else {
            app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.intent.LOCATION_ALARM");
        }
    }

    public static void scheduleLocationWithJitter(Context context) {
        long mLocationInterval = PrefsStore.getLocationInterval(context);
        // Math.random() lies in [0, 1), so rand falls between 1000 and just under 5000 ms. For
        // example, 0.5 gives 1000 × (1 + 2) = 3000 ms added after the stored interval.
        int rand = (int) (1000.0d * (1.0d + (Math.random() * 4.0d)));
        scheduleLocationAlarm(context, SystemClock.elapsedRealtime() + mLocationInterval + rand);
    }

    /**
     * This method never cancels the trigger-list alarm when neither source is configured; only
     * cancelAll removes it.
     */
    public static void scheduleTriggerList(Context context) {
        if (MetaDataConfig.usesWifi(context) || MetaDataConfig.isLocationSourceEnabled(context, "iBeacon")) {
            app.popinfo2.AlarmScheduler.scheduleRandomized(1800000L, context, "jp.quavalor.popinfo.sdk.action.TRIGGER_LIST");
        }
    }

    /**
     * The update check needs all three: location configured in metadata, the stored location
     * switch on, and the "fused" mode allowed.
     */
    public static void scheduleUpdateCheck(Context context) {
        if (MetaDataConfig.usesAnyLocation(context)
                && PrefsStore.getBoolean2(context, "popinfo_location_enabled")
                && PopinfoManager2.isLocationModeAllowed(context, "fused")) {
            app.popinfo2.AlarmScheduler.scheduleRandomized(180000L, context, "jp.quavalor.popinfo.sdk.action.CHECK_UPDATE_STATUS");
        } else {
            app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.CHECK_UPDATE_STATUS");
        }
    }

    /**
     * One whitelist alarm serves both scanners, so it stays armed while either WiFi or Bluetooth
     * scanning is allowed.
     */
    public static void scheduleWhitelist(Context context) {
        boolean allowed = WifiScanner.isWifiScanAllowed(context);
        boolean allowed2 = BluetoothScanner.isScanAllowed(context);
        if (allowed || allowed2) {
            app.popinfo2.AlarmScheduler.scheduleRandomized(10800000L, context, "jp.quavalor.popinfo.sdk.action.WHITELIST");
        } else {
            app.popinfo2.AlarmScheduler.cancelAlarm(context, "jp.quavalor.popinfo.sdk.action.WHITELIST");
        }
    }
}
