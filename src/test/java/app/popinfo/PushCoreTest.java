package app.popinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

import app.popinfo.request.PopinfoConfigRequest;
import app.popinfo2.AlarmScheduler;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoDatabase;
import app.popinfo2.PrefsStore;
import app.sdk.event.EventDbHelper;
import app.sdk.event.EventManager;
import app.sdk.param.EventParam;
import app.sdk.scan.WifiEntry;
import jp.quavalor.popinfo.sdk.PopinfoWorker;
import jp.jallanor.base.TestJallanorApplication;

@RunWith(AndroidJUnit4.class)
public class PushCoreTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void resetStatics() {
        // The app's start already ran the SDK: its work stops (an id it fetches would land over this test's), and
        // each test begins from a fresh install's state.
        ((TestJallanorApplication) context).stopWork();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        context.deleteDatabase("popinfoWifi.db");
        PrefsStore.preferences = null;
        PrefsStore.editor = null;
        MetaDataConfig.metaData = new Bundle();
        PopinfoDatabase.instance = null;
        EventDbHelper.instance = null;
        AlarmScheduler.lastTriggerTimes.clear();
        // SDK intents go to WorkManager; the work is queued but never run here.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(command -> { }).build());
    }

    @Test
    public void firstInitializeRecordsTheInstall() throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0";
        PopinfoManager.initialize(context, false);
        assertEquals(1101, PrefsStore.getInt(context, "popinfo_sdk_version"));
        UUID.fromString(PrefsStore.getString(context, "popinfo_user_id"));
        assertFalse(PrefsStore.getBoolean2(context, "popinfo_enabled"));
        NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("popinfo_notification_q_or_higher");
        assertEquals("Info", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertFalse(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // Without an id the SDK asks for one through PopinfoWorker.
        assertFalse(WorkManager.getInstance(context).getWorkInfosByTag(PopinfoWorker.class.getName()).get().isEmpty());

        // A second start on the same environment records no install.
        PopinfoManager.initialize(context, false);
        assertEquals(Arrays.asList("_install.sdk"), column("name"));
        assertTrue(column("value").get(0).contains("popinfoVer=1101"));
    }

    /** The trigger time of the alarm set for action (the app's start may have set earlier alarms of its own). */
    private static long triggerOf(ShadowAlarmManager alarms, String action) {
        return alarms.getScheduledAlarms().stream()
                .filter(a -> a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().get().getTriggerAtMs();
    }

    @Test
    public void alarmsUseTheIdSlotAndTheRepeatGrid() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The last 7 hex digits 8000000 are half of fffffff, so the slot is half the interval.
        PrefsStore.putString(context, "popinfo_id", "abc8000000");
        long now = System.currentTimeMillis();
        AlarmScheduler.scheduleRandomized(3600000L, context, "jp.quavalor.popinfo.sdk.action.EVENT_SEND");
        long delay = triggerOf(alarms, "jp.quavalor.popinfo.sdk.action.EVENT_SEND") - SystemClock.elapsedRealtime();
        assertTrue(delay > 0 && delay <= 3600000L);
        long slot = (now + delay) % 3600000L;
        assertTrue("slot " + slot, slot > 1800000L - 1000 && slot <= 1800000L);

        // Last trigger 1300 ms ago on a 600 ms grid: the next grid point is 500 ms ahead.
        long elapsed = SystemClock.elapsedRealtime();
        AlarmScheduler.lastTriggerTimes.put("grid", elapsed - 1300);
        AlarmScheduler.scheduleRepeating(600L, context, "grid");
        assertEquals(elapsed + 500, triggerOf(alarms, "grid"));
        assertEquals(elapsed + 500, AlarmScheduler.lastTriggerTimes.get("grid"));
    }

    @Test
    public void prefsGates() {
        PrefsStore.putString(context, "popinfo_location_interval", "10");
        assertEquals(600000, PrefsStore.getLocationInterval(context));
        PrefsStore.putString(context, "popinfo_location_interval", "ten");
        assertEquals(300000, PrefsStore.getLocationInterval(context));

        // An agreement stored as an int by an older SDK reads as a boolean.
        PrefsStore.putInt(1, context, "popinfo_agreement_push");
        assertFalse(PrefsStore.shouldShowPushDialog(context));
        assertTrue(PrefsStore.getBoolean2(context, "popinfo_agreement_push"));

        // With privacy control, a first run without an id is NotDetermined and hides the id.
        MetaDataConfig.metaData.putBoolean("POPINFO_USES_PRIVACY_CONTROL", true);
        assertTrue(PrefsStore.isPrivacyControlRequired(context));
        PrefsStore.putString(context, "popinfo_id", "abc");
        assertNull(PrefsStore.getPopinfoId(context));
        assertFalse(EventManager.addEvent(context, "_S.test", null));
        PrefsStore.putInt(1, context, "popinfo_privacy_control");
        assertEquals("abc", PrefsStore.getPopinfoId(context));
    }

    @Test
    public void eventsAreEncodedAndASentBatchIsNotKept() {
        List<EventParam> params = Arrays.asList(new EventParam("id", "12"), new EventParam("src", "a b&c"));
        assertEquals("id=12&src=a+b%26c", EventManager.encodeParams(new ArrayList<>(params)));
        assertNull(EventManager.encodeParams(new ArrayList<>(Arrays.asList(new EventParam("", "x")))));

        PrefsStore.putString(context, "popinfo_id", "abc");
        assertTrue(EventManager.addEvent(context, "_S.one", "k=v"));
        assertTrue(EventManager.addEvent(context, "_S.two", null));
        assertTrue(EventManager.addEvent(context, "_S.three", null));
        List<String> values = column("value");
        assertTrue(values.get(0), values.get(0).startsWith("k=v&pModel="));
        assertTrue(values.get(1), values.get(1).startsWith("pModel=") && values.get(1).contains("&pPopinfoVer=1101&pUsesPush=true"));

        // Ids of a batch the server took but that stayed in the table go before the next read.
        List<String> ids = column("id");
        PrefsStore.putString(context, "popinfo_sent_event_ids", ids.get(0) + "," + ids.get(1));
        // Without POPINFO_APP_ID the next batch is not sent and stays queued.
        EventManager.sendPendingEvents(context, new Intent());
        assertEquals(Arrays.asList(ids.get(2)), column("id"));
        assertNull(PrefsStore.getString(context, "popinfo_sent_event_ids"));
    }

    @Test
    public void whitelistedWifiStayGivesInAndOutEvents() throws Exception {
        PrefsStore.putString(context, "popinfo_id", "abc");
        new PopinfoConfigRequest(context, 0).handleResponse(context, new JSONObject(
                "{\"hash\":\"h1\",\"whitelist\":[{\"type\":\"BSSID\",\"name\":\"AA:BB\",\"rssi\":-80,\"rssi_out\":-90},"
                        + "{\"type\":\"GPS\",\"name\":\"x\",\"rssi\":0,\"rssi_out\":0}]}"));
        // The same hash leaves the stored whitelist as it is.
        new PopinfoConfigRequest(context, 0).handleResponse(context, new JSONObject("{\"hash\":\"h1\",\"whitelist\":[]}"));

        WifiEntry wifi = new WifiEntry();
        wifi.essid = "net";
        wifi.bssid = "aa:bb";
        wifi.rssi = -85;
        // Weaker than the whitelist's -80: not in the area.
        PopinfoClient.recordStayEvent(context, wifi);
        wifi.rssi = -70;
        PopinfoClient.recordStayEvent(context, wifi);
        // Inside the stay, -88 is still above rssi_out -90; -95 leaves.
        wifi.rssi = -88;
        PopinfoClient.recordStayEvent(context, wifi);
        wifi.rssi = -95;
        PopinfoClient.recordStayEvent(context, wifi);

        assertEquals(Arrays.asList("_wifi.in", "_wifi.out"), column("name"));
        assertTrue(column("value").get(1).startsWith("bssid=aa%3Abb&essid=net&maxRssi=-70&"));
        Cursor stays = EventDbHelper.getInstance(context).getReadableDatabase().query("stay_list", null, null, null, null, null, null);
        assertEquals(0, stays.getCount());
        stays.close();
    }

    private List<String> column(String name) {
        List<String> values = new ArrayList<>();
        Cursor cursor = PopinfoDatabase.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT " + name + " FROM events ORDER BY id", null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }
}
