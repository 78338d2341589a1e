/*
 * Abstract listener whose onResult receives each async task's value, plus static helpers for
 * server status and proximity stays. recordStayEvent and flushStayEvents share the stay_list
 * table. A sighting that matches the whitelist yields an "_<type>.in" event and a row; later
 * sightings either raise the row's max_rssi or, when weaker than its rssi_out, yield "_<type>.out"
 * and delete it. flushStayEvents ends rows not updated within a time window the same way.
 * replaceDomain, parseOrBuildStatus, isBooleanChanged and registerDevice handle endpoints and the
 * user status sent to the server.
 */
package app.popinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.request.UserUpdateRequest;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PairValue;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;
import app.sdk.event.EventDbHelper;
import app.sdk.event.EventManager;
import app.sdk.event.WhitelistRow;
import app.sdk.scan.BluetoothScanner;
import app.sdk.scan.IBeaconEntry;
import app.sdk.scan.TriggerEvent;
import app.sdk.scan.WifiScanner;
import stay.StayEntry;

public abstract class PopinfoClient<T> {
    public PopinfoClient() {
    }

    public PopinfoClient(int i) {
    }

    /**
     * Tests the known base URLs in order. For the first one contained in str whose override
     * resource is non-empty, every occurrence of str's authority is replaced with the resource
     * value; a base whose override is empty is skipped. Any other URL is returned unchanged.
     */
    public static String replaceDomain(Context context, String str) {
        String host = Uri.parse(str).getAuthority();
        return str.contains("https://users.popinfo.jp/api/3.0/") && !TextUtils.isEmpty(PopinfoResources.getString(context, "popinfo_domain_users")) ? str.replace(host, PopinfoResources.getString(context, "popinfo_domain_users")) :
                str.contains("https://static.popinfo.jp/api/3.0/") && !TextUtils.isEmpty(PopinfoResources.getString(context, "popinfo_domain_static")) ? str.replace(host, PopinfoResources.getString(context, "popinfo_domain_static")) :
                        str.contains("https://gpskeeper.popinfo.jp/api/2.0/") && !TextUtils.isEmpty(PopinfoResources.getString(context, "popinfo_domain_gps")) ? str.replace(host, PopinfoResources.getString(context, "popinfo_domain_gps")) :
                                str.contains("https://events.popinfo.jp/api/3.0/") && !TextUtils.isEmpty(PopinfoResources.getString(context, "popinfo_domain_event")) ? str.replace(host, PopinfoResources.getString(context, "popinfo_domain_event")) :
                                        (!str.contains("https://event-action.popinfo.jp/v1/") || TextUtils.isEmpty(PopinfoResources.getString(context, "popinfo_domain_event_action"))) ? str : str.replace(host, PopinfoResources.getString(context, "popinfo_domain_event_action"));
    }

    /**
     * j is a window in milliseconds: rows of category str whose updated time lies outside [now -
     * j, now] count as stale. For example, j = 60000 at now = 1000000 flushes rows updated before
     * 940000. Each stale row first yields an out event carrying its max_rssi, and then all stale
     * rows are deleted.
     */
    public static void flushStayEvents(long j, Context context, String str) {
        Cursor query = null;
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = EventDbHelper.openWritableDatabase(context);
            sQLiteDatabase.beginTransaction();
            long currentTimeMillis = System.currentTimeMillis();
            // These are bound in order to the category, the window start and now. NOT BETWEEN is
            // inclusive at both ends, so a row updated exactly at now - j is kept.
            String[] selectionArgs = new String[]{str, String.valueOf(currentTimeMillis - j), String.valueOf(currentTimeMillis)};
            query = sQLiteDatabase.query("stay_list", null, "event_category = ? AND updated NOT BETWEEN ? AND ?", selectionArgs, null, null, null);
            while (query.moveToNext()) {
                String id = query.getString(query.getColumnIndex("event_value"));
                String id2 = query.getString(query.getColumnIndex("event_category"));
                query.getInt(query.getColumnIndex("rssi_out"));
                int rssi = query.getInt(query.getColumnIndex("max_rssi"));
                query.getLong(query.getColumnIndex("updated"));
                EventManager.addEvent(context, "_" + id2 + ".out", id + "&maxRssi=" + rssi);
                try {
                    // Deletes every stay_list row with this event_value in any category, through a
                    // handle obtained again from EventDbHelper.
                    EventDbHelper.openWritableDatabase(context).delete("stay_list", "event_value = ?", new String[]{id});
                } catch (SQLException ignored) {
                }
            }
            // Removes every stale row in one statement, including any whose per-row delete above
            // failed silently.
            sQLiteDatabase.delete("stay_list", "event_category = ? AND updated NOT BETWEEN ? AND ?", selectionArgs);
            sQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (query != null) {
                query.close();
            }
            if (sQLiteDatabase != null) {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // SQLException the deletes are rolled back.
                sQLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * Returns false when the key is absent and true when the stored boolean differs from bool; for
     * example, stored true with bool false gives true. A value that is neither a boolean nor
     * "true"/"false" makes getBoolean throw JSONException, which is rethrown unchecked.
     */
    public static boolean isBooleanChanged(JSONObject obj, String str, boolean bool) {
        try {
            if (!obj.has(str)) {
                return false;
            }
            Boolean old = obj.getBoolean(str);
            return old.compareTo(bool) != 0;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Parses str when it is given. For null, it builds the current status, where location, WiFi
     * and Bluetooth each need the feature configured, the stored location switch on, and the
     * matching location mode allowed. Malformed JSON throws JSONException unchecked.
     */
    public static JSONObject parseOrBuildStatus(Context context, String str) {
        try {
            JSONObject jSONObject;
            if (str != null) {
                jSONObject = new JSONObject(str);
            } else {
                jSONObject = new JSONObject();
                jSONObject.put("push_enabled", PrefsStore.getBoolean2(context, "popinfo_enabled"));
                jSONObject.put("location_enabled", MetaDataConfig.usesLocation(context) && PrefsStore.getBoolean2(context, "popinfo_location_enabled") && PopinfoManager2.isLocationModeAllowed(context, "fused"));
                jSONObject.put("wifi_enabled", MetaDataConfig.usesWifi(context) && PrefsStore.getBoolean2(context, "popinfo_location_enabled") && PopinfoManager2.isLocationModeAllowed(context, "wifi"));
                jSONObject.put("bluetooth_enabled", MetaDataConfig.isLocationSourceEnabled(context, "iBeacon") && PrefsStore.getBoolean2(context, "popinfo_location_enabled") && PopinfoManager2.isLocationModeAllowed(context, "bluetooth"));
            }
            return jSONObject;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The trigger-list action is sent only when a scanner is allowed and push is enabled;
     * otherwise nothing happens.
     */
    public static void requestTriggerList(Context context) {
        if (WifiScanner.isWifiScanAllowed(context) || BluetoothScanner.isScanAllowed(context)) {
            if (PrefsStore.getBoolean2(context, "popinfo_enabled")) {
                PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.TRIGGER_LIST");
            }
        }
    }

    /**
     * Only null counts as missing, so an empty stored string still counts as an id.
     */
    public static boolean hasPopinfoId(Context context) {
        return PrefsStore.getString(context, "popinfo_id") != null;
    }

    /**
     * The token field is included only when a registration id is stored.
     * popinfo_server_registered_id is written only after execute returns without IOException, so
     * it holds the last token sent successfully. Returns false on IOException and leaves the
     * stored ids as they were.
     */
    public static boolean registerDevice(Context context) {
        boolean pushEnabled = PrefsStore.getBoolean2(context, "popinfo_enabled");
        boolean locationAvailable = PopinfoManager2.isLocationAvailable(context);
        boolean wifiEnabled = WifiScanner.isWifiScanAllowed(context);
        boolean bluetoothEnabled = BluetoothScanner.isScanAllowed(context);
        ArrayList<PairValue<String, Object>> pairValues = new ArrayList<>();
        String string = PrefsStore.getString(context, "popinfo_registration_id");
        if (string != null) {
            pairValues.add(new PairValue<>("token", string));
        }
        pairValues.add(new PairValue<>("push_enabled", pushEnabled));
        pairValues.add(new PairValue<>("location_enabled", locationAvailable));
        pairValues.add(new PairValue<>("wifi_enabled", wifiEnabled));
        pairValues.add(new PairValue<>("bluetooth_enabled", bluetoothEnabled));
        try {
            new UserUpdateRequest(context, pairValues, false).execute();
            if (string != null) {
                PrefsStore.putString(context, "popinfo_server_registered_id", string);
            }
            return true;
        } catch (IOException error) {
            return false;
        }
    }

    /**
     * The trigger is looked up by its URL parameters, which act as the stay_list key. A failed
     * query is treated the same as no row.
     */
    public static void recordStayEvent(Context context, TriggerEvent triggerEvent) {
        StayEntry stayEntry;
        Cursor query = null;
        try {
            query = EventDbHelper.getInstance(context).getReadableDatabase().query("stay_list", null, "event_value = ?", new String[]{triggerEvent.toUrlParams()}, null, null, null, "1");
            stayEntry = query.moveToFirst() ? new StayEntry(query) : null;
        } catch (SQLiteException caught) {
            stayEntry = null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
        // No current stay: only a trigger matching a whitelist row through getWhereClause is
        // recorded. It gets an in event and a new row that holds the whitelist's rssi_out
        // threshold, with the current RSSI as the starting maximum.
        if (stayEntry == null) {
            WhitelistRow whitelistRow;
            Cursor cursor = null;
            try {
                cursor = EventDbHelper.getInstance(context).getReadableDatabase().query("whitelist", null, triggerEvent.getWhereClause(), null, null, null, null, "1");
                whitelistRow = cursor.moveToFirst() ? new WhitelistRow(cursor) : null;
            } catch (SQLiteException caught) {
                whitelistRow = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (whitelistRow != null) {
                if (triggerEvent instanceof IBeaconEntry) {
                    IBeaconEntry iBeaconEntry = (IBeaconEntry) triggerEvent;
                    PopinfoManager2.getCallback(context).getClass();
                }
                String value = triggerEvent.toUrlParams();
                String b = triggerEvent.getType();
                int d = triggerEvent.getRssi();
                EventManager.addEvent(context, "_" + b + ".in", value + "&rssi=" + d);
                try {
                    SQLiteDatabase openWritableDatabase2 = EventDbHelper.openWritableDatabase(context);
                    long currentTimeMillis2 = System.currentTimeMillis();
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("event_value", value);
                    contentValues2.put("event_category", b);
                    contentValues2.put("rssi_out", Integer.valueOf(whitelistRow.rssiOut));
                    contentValues2.put("max_rssi", Integer.valueOf(d));
                    contentValues2.put("updated", Long.valueOf(currentTimeMillis2));
                    openWritableDatabase2.insertOrThrow("stay_list", null, contentValues2);
                } catch (SQLException ignored) {
                }
            }
        } else if (triggerEvent.getRssi() < stayEntry.rssiOut) {
            // Already staying but weaker than rssi_out: for example, rssi_out -80 and a reading of
            // -85 ends the stay with an out event carrying the peak RSSI, and removes the row.
            String outKey = "_" + stayEntry.category + ".out";
            String value = stayEntry.value;
            EventManager.addEvent(context, outKey, value + "&maxRssi=" + stayEntry.maxRssi);
            try {
                EventDbHelper.openWritableDatabase(context).delete("stay_list", "event_value = ?", new String[]{value});
            } catch (SQLException ignored) {
            }
        } else {
            // Still in range: the row keeps the stronger of the stored and new RSSI, and its
            // updated time is refreshed, which keeps it inside flushStayEvents' window. For
            // example, stored -60 and new -70 keep -60.
            try {
                SQLiteDatabase openWritableDatabase = EventDbHelper.openWritableDatabase(context);
                long currentTimeMillis = System.currentTimeMillis();
                ContentValues contentValues = new ContentValues();
                contentValues.put("max_rssi", Integer.valueOf(Math.max(triggerEvent.getRssi(), stayEntry.maxRssi)));
                contentValues.put("updated", Long.valueOf(currentTimeMillis));
                openWritableDatabase.update("stay_list", contentValues, "event_value = ?", new String[]{stayEntry.value});
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Called by CallbackAsyncTask.onPostExecute with the task's value, and called directly by
     * StartupChecker with Boolean.FALSE.
     */
    public abstract void onResult(T result);

    // Lets a checked exception pass through without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked at runtime, so thrown is rethrown unchanged and
        // this method never returns. Callers write "throw sneakyThrow(e)" only so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
