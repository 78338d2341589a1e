/*
 * Records analytics events in a local events table and uploads them in batches. addEvent adds
 * device parameters and the current time to each event, stores it, then dispatches a
 * CHECK_CONDITION intent naming the event. sendPendingEvents reads the 100 oldest rows, wraps them
 * in one JSON document, sends it and deletes the sent rows, repeating until none remain. Ids of
 * sent rows whose deletion failed are kept in preferences and deleted before the next upload. Both
 * paths check isEventTrackingEnabled, and rows older than 40 days are pruned.
 */
package app.sdk.event;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager2;
import app.popinfo.PopinfoSettingsManager;
import app.popinfo.request.EventSendRequest;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoDatabase;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.param.EventParam;

public abstract class EventManager {

    /**
     * One upload batch: the request body plus the comma-joined ids of its rows, e.g. "3,4,7", so
     * exactly those rows can be deleted after sending.
     */
    public static final class EventPayload {
        public String eventIds;
        public JSONObject json;
    }

    /**
     * Appends the four device pairs (model, OS release, the pPopinfoVer constant, push flag) after
     * the caller's pairs; for null or empty params the device pairs stand alone.
     */
    public static String buildDeviceParams(Context context, String params) {
        String deviceParams = encodeParam("pModel", Build.MODEL) + "&" + encodeParam("pOsVer", Build.VERSION.RELEASE) + "&" + encodeParam("pPopinfoVer", String.valueOf(1101)) + "&" + encodeParam("pUsesPush", String.valueOf(MetaDataConfig.usesPush(context)));
        return !TextUtils.isEmpty(params) ? params + "&" + deviceParams : deviceParams;
    }

    /**
     * Builds one URL-encoded key=value pair. A null value becomes empty, e.g. encodeParam("num", null)
     * gives "num=". Returns null if UTF-8 is unavailable.
     */
    public static String encodeParam(String key, String value) {
        String encoded;
        try {
            if (value != null) {
                encoded = value;
            } else {
                encoded = "";
            }
            return URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Joins pairs with '&', skipping the four device keys that buildDeviceParams adds itself. A
     * null value becomes empty, and any empty key makes the whole result null even after earlier
     * pairs were built. Example: (a,1),(pModel,x),(b,null) gives "a=1&b=".
     */
    public static String encodeParams(List<EventParam> javaEventParams) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < javaEventParams.size(); i++) {
            String first = javaEventParams.get(i).first;
            String second = (String) javaEventParams.get(i).second;
            if (second == null) {
                second = "";
            }
            if (TextUtils.isEmpty(first)) {
                return null;
            }
            if (!(first.equals("pModel") || first.equals("pOsVer") || first.equals("pPopinfoVer") || first.equals("pUsesPush"))) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(encodeParam(first, second));
            }
        }
        return builder.toString();
    }

    /**
     * Prunes old rows and records how many went as a _event.delete event, which passes through
     * addEvent's own checks.
     */
    public static void deleteOldEvents(Context context) {
        try {
            SQLiteDatabase db = PopinfoDatabase.getInstance(context).getReadableDatabase();
            // 3456000000 ms = 40 days
            int deletedNum = db.delete("events", "timestamp < " + (new Date().getTime() - 3456000000L), null);
            if (deletedNum > 0) {
                addEvent(context, "_event.delete", encodeParam("num", String.valueOf(deletedNum)));
            }
            Integer.toString(deletedNum);
        } catch (Exception e) {
            // Any failure, including one inside addEvent, falls back to deleteEvents with a null
            // id list.
            PopinfoDatabase.deleteEvents(context, null);
        }
    }

    public static void sendPendingEvents(Context context, Intent intent) {
        if (!isEventTrackingEnabled(context)) {
            return;
        }
        // Without an id nothing is uploaded, so only the pruning runs.
        if (!PopinfoClient.hasPopinfoId(context)) {
            deleteOldEvents(context);
            return;
        }
        String sendTrigger = intent.getStringExtra("send_trigger") == null ? "alarm" : intent.getStringExtra("send_trigger");
        // Ids from an earlier batch that was sent but not deleted. Deleting them first keeps them
        // out of this upload; if that still fails the method stops instead of sending them again.
        String sentEventIds = PrefsStore.getString(context, "popinfo_sent_event_ids");
        if (sentEventIds != null) {
            if (!PopinfoDatabase.deleteEvents(context, sentEventIds)) {
                return;
            }
            PrefsStore.putString(context, "popinfo_sent_event_ids", null);
        }
        deleteOldEvents(context);
        // Each pass uploads up to 100 of the oldest rows. The loop ends when the table is empty, a
        // batch can't be built, the upload throws, or the sent rows can't be deleted.
        while (true) {
            EventPayload payload = null;
            JSONObject jsonObj = new JSONObject();
            Cursor eventCursor = null;
            try {
                SQLiteDatabase db = PopinfoDatabase.getInstance(context).getReadableDatabase();
                eventCursor = db.rawQuery(String.format("SELECT id,name,value,timestamp FROM %s ORDER BY timestamp ASC LIMIT %d", "events", 100), null);
                if (eventCursor.getCount() == 0) {
                    return;
                }
                PopinfoManager2.getCallback(context).getClass();
                String calledFrom;
                String commonValues = encodeParams(new ArrayList<>());
                // Common values longer than 1024 chars are replaced by their length, e.g. 1500
                // chars gives "OmittedValues=1500"; an empty string adds nothing to each event.
                if (commonValues.length() > 1024) {
                    calledFrom = String.format("OmittedValues=%d", Integer.valueOf(commonValues.length()));
                } else {
                    calledFrom = commonValues;
                }
                JSONArray events = new JSONArray();
                List<String> ids = new ArrayList<>();
                // Event timestamps use the device's default zone; the zone switches to Asia/Tokyo
                // only after the loop, so only the envelope timestamp uses it.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                while (eventCursor.moveToNext()) {
                    String id = String.valueOf(eventCursor.getLong(eventCursor.getColumnIndex("id")));
                    String name = eventCursor.getString(eventCursor.getColumnIndex("name"));
                    String parameters = eventCursor.getString(eventCursor.getColumnIndex("value"));
                    if (TextUtils.isEmpty(parameters)) {
                        buildDeviceParams(context, parameters);
                    }
                    if (!TextUtils.isEmpty(calledFrom)) {
                        parameters = parameters + "&" + calledFrom;
                    }
                    long timestamp = eventCursor.getLong(eventCursor.getColumnIndex("timestamp"));
                    String timestampStr = dateFormat.format(new Date(timestamp));
                    // A null or empty name throws into the catch below, which calls deleteEvents
                    // with null and leaves payload null, so the method returns.
                    if (name.equals("") || timestampStr.equals("")) {
                        throw new IllegalArgumentException("Event name or timestamp is empty");
                    }
                    JSONObject event = new JSONObject();
                    event.put("name", name);
                    event.put("timestamp", timestampStr);
                    event.put("value", parameters);
                    events.put(event);
                    ids.add(id);
                }
                Date date = new Date();
                dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                String datetime = dateFormat.format(date);
                jsonObj.put("timestamp", datetime);
                jsonObj.put("events", events);
                jsonObj.put("sessions", new JSONArray());
                EventPayload newPayload = new EventPayload();
                newPayload.json = jsonObj;
                newPayload.eventIds = String.join(",", ids);
                payload = newPayload;
            } catch (Exception e) {
                PopinfoDatabase.deleteEvents(context, null);
            } finally {
                if (eventCursor != null) {
                    eventCursor.close();
                }
                jsonObj.toString();
            }
            if (payload == null) {
                return;
            }
            try {
                JSONObject eventsJson = payload.json;
                EventSendRequest request = new EventSendRequest(context, eventsJson, sendTrigger);
                request.execute();
                // Rows are deleted only after execute returns; if that fails the ids are saved, so
                // the next run deletes them before querying.
                if (!PopinfoDatabase.deleteEvents(context, payload.eventIds)) {
                    PrefsStore.putString(context, "popinfo_sent_event_ids", payload.eventIds);
                    return;
                }
            } catch (IOException | JSONException | jp.quavalor.popinfo.sdk.common.PopinfoException e2) {
                return;
            }
        }
    }

    /**
     * Returns true when the row was inserted, and also when tracking is disabled; in that case
     * nothing is stored, but conditions are still checked for the event name.
     */
    public static boolean addEvent(Context context, String name, String parameters) {
        // Privacy control comes first: the attempt is only logged and false returned.
        if (PrefsStore.isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "EventManager addEventTracking " + name + "/" + parameters);
            return false;
        } else if (!isEventTrackingEnabled(context)) {
            Intent intent = new Intent();
            intent.setAction("jp.quavalor.popinfo.sdk.action.CHECK_CONDITION");
            intent.putExtra("event_trigger", name);
            PopinfoResources.dispatchIntent(context, intent);
            return true;
        } else {
            // getTimeInMillis is epoch milliseconds, so the zone does not change the stored value
            // that deleteOldEvents compares against.
            long nowTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo")).getTimeInMillis();
            String params = buildDeviceParams(context, parameters);
            SQLiteDatabase database = PopinfoDatabase.getInstance(context).getWritableDatabase();
            boolean isOk = false;
            ContentValues values = new ContentValues();
            try {
                if (params == null) {
                    values.put("name", name);
                } else {
                    values.put("name", name);
                    values.put("value", params);
                }
                values.put("timestamp", Long.valueOf(nowTime));
                // Insert errors are swallowed; the method then returns false and dispatches no
                // condition check.
                database.insertOrThrow("events", null, values);
                isOk = true;
            } catch (Exception e) {
            }
            if (isOk) {
                Intent conditionIntent = new Intent();
                conditionIntent.setAction("jp.quavalor.popinfo.sdk.action.CHECK_CONDITION");
                conditionIntent.putExtra("event_trigger", name);
                PopinfoResources.dispatchIntent(context, conditionIntent);
            }
            return isOk;
        }
    }

    /**
     * Tracking needs both the manifest meta-data flag, true when absent, and the runtime setting.
     */
    public static boolean isEventTrackingEnabled(Context context) {
        if (!MetaDataConfig.getMetaData(context).getBoolean("POPINFO_USES_EVENT_TRACKING", true)) {
            return false;
        }
        return PopinfoSettingsManager.isEventTrackingEnabled(context);
    }

    /**
     * The trigger travels under send_trigger, which sendPendingEvents reads and defaults to
     * "alarm".
     */
    public static void requestEventSend(Context context, String sendTrigger) {
        Intent intent = new Intent();
        intent.setAction("jp.quavalor.popinfo.sdk.action.EVENT_SEND");
        intent.putExtra("send_trigger", sendTrigger);
        PopinfoResources.dispatchIntent(context, intent);
    }
}
