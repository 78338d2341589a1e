/*
 * Provides static helpers for the messaging side: a sync broadcast signed with a time-based hash,
 * message-list fetching, checks on whether location may be used, lazy creation of the shared
 * callback, and storage of the latest location as JSON in preferences. The main path is
 * handleEventTrigger. It gates on registration and lifecycle state, loads active rules that name
 * the trigger from the local condition tables, and asks the server through IdRequest which rule to
 * fire, with bounded retries. It then bumps that rule's counters, records an appear event and
 * starts the in-app message view. showEventActionDebug reports each outcome when a manifest debug
 * flag is on, and the static callback field is state shared by every caller through getCallback.
 */
package app.popinfo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.request.BaseRequest;
import app.popinfo.request.IdRequest;
import app.popinfo.request.MessageListRequest;
import app.popinfo2.LifecycleTracker;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;
import app.sdk.event.ConditionDbHelper;
import app.sdk.event.ConditionRow;
import app.sdk.event.EventManager;
import app.sdk.event.StringBundle;
import callback.PopinfoCallback;
import inapp.InAppMessage;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import app.sdk.param.EventParam;

public abstract class PopinfoManager2 {

    /**
     * Shared by all callers. It stays null until getCallback first runs, and nothing here resets
     * it afterwards.
     */
    public static PopinfoCallback callback = null;

    /**
     * Broadcasts this package name, the given time and a hash built from both, so a receiver can
     * check the pair. The two location flags are always set as opposites of each other.
     */
    public static void sendSyncBroadcast(Context context, long time, boolean hasLocation) {
        String hash = PopinfoResources.createHash(time, context.getPackageName());
        Intent intent = new Intent("jp.quavalor.popinfo.sdk.intent.SYNCHRONIZE");
        intent.putExtra("package", context.getPackageName());
        intent.putExtra("time", time);
        intent.putExtra("hash", hash);
        intent.putExtra("location_received", hasLocation);
        intent.putExtra("location_timeout", !hasLocation);
        context.sendBroadcast(intent);
    }

    public abstract void applyFont(Typeface font, boolean isBold);

    public abstract void onStatusChanged(int statusCode);

    /**
     * Sets infoId as the request's trigger and returns the "info_list" array of the response. A
     * network error or a response without that key ends in null.
     */
    public static JSONArray fetchInfoList(Context context, String infoId) {
        try {
            MessageListRequest req = new MessageListRequest(context, 0);
            req.trigger = infoId;
            JSONObject json = (JSONObject) req.execute();
            return json.getJSONArray("info_list");
        }
        catch (IOException e) {
            return null;
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * getCallback builds the callback only once, so repeated calls here do not replace an existing
     * instance.
     */
    public static void initialize(Context context) {
        // 有効状態や設定状態を再読込
        PrefsStore.getBoolean2(context, "popinfo_enabled");
        PrefsStore.getBoolean2(context, "popinfo_location_enabled");
        // Analytics

        // make sure the callback instance exists
        getCallback(context);
    }

    /**
     * Returns true only when every gate holds: a registered id, location use declared in the
     * manifest, the user setting, a location service, the permission check, Play services success,
     * a GPS or network provider turned on, and a location mode that allows "fused". Any single
     * failure yields false.
     */
    public static boolean isLocationAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabledLocation = false;
        if (PopinfoClient.hasPopinfoId(context)
            && MetaDataConfig.usesLocation(context)
            && PrefsStore.getBoolean2(context, "popinfo_location_enabled")
            && locationManager != null
            && PopinfoResources.isLocationAllowed(context)) {

            // A non-zero result means Play services are missing, outdated or disabled. Location is
            // then reported off whatever the provider state.
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            if (resultCode != 0) {
                return false;
            }
            enabledLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // 計測の利用条件として、特定のロケーションモードの使用可否をチェックする
            if (!isLocationModeAllowed(context, "fused")) {
                enabledLocation = false;
            }
        }
        return enabledLocation;
    }

    /**
     * Reads the stored location mode. Null allows nothing and "all" allows every type; otherwise
     * the type must appear wrapped in pipes. For example, mode "|fused|wifi|" allows "fused" and
     * "wifi", while a mode of "fused" without pipes matches no check.
     */
    public static boolean isLocationModeAllowed(Context context, String checkType) {
        String val = PrefsStore.getString(context, "popinfo_location_mode");
        if (val == null) {
            return false;
        }
        if (val.equals("all")) {
            return true;
        }
        // The pipes keep partial names from matching; a check for "fi" does not match "|wifi|".
        if (val.contains("|" + checkType + "|")) {
            return true;
        }
        return false;
    }

    /**
     * Tries the class named by the manifest key POPINFO_CALLBACK_CLASS through reflection and
     * keeps it only if it is a PopinfoCallback. If that fails for any reason, the exception is
     * swallowed and a plain PopinfoCallback is used instead, so the result is never null.
     */
    public static PopinfoCallback getCallback(Context context) {
        if (callback == null) {
            String className = PopinfoResources.resolveClassName(context, MetaDataConfig.readString(context, "POPINFO_CALLBACK_CLASS"));
            if (className != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. Without one, the
                    // exception leads to the default callback.
                    Object obj = Class.forName(className).newInstance();
                    if (obj instanceof PopinfoCallback) {
                        callback = (PopinfoCallback) obj;
                    }
                }
                catch (Exception e) {
                }
            }
            if (callback == null) {
                callback = new PopinfoCallback();
            }
        }
        return callback;
    }

    /**
     * Returns false when either the "id" or the "src" extra is absent. Otherwise it ensures the
     * callback exists and returns true.
     */
    public static boolean handleCallbackIntent(Context context, Intent intentBroadcast) {
        String valueId = intentBroadcast.getStringExtra("id");
        String valueSrc = intentBroadcast.getStringExtra("src");
        if (valueId == null || valueSrc == null) {
            return false;
        }

        getCallback(context);
        // fails with NumberFormatException when the id is not numeric
        Long.valueOf(valueId);
        valueSrc.replace("_", "");
        return true;
    }

    /**
     * Shows an in-app message for a named event trigger when a local rule matches and the server
     * confirms it. Every exit after the first gate reports its outcome through
     * showEventActionDebug, except when the server's condition id matches none of the loaded rows.
     */
    public static void handleEventTrigger(Context context, Intent intentBroadcast) {
        String triggerName = intentBroadcast.getStringExtra("event_trigger");
        boolean isRegistered = PopinfoClient.hasPopinfoId(context);

        boolean isWaitingInAppResponce = false;
        boolean isInAppDisplaying = false;
        LifecycleTracker lifecycleTracker = LifecycleTracker.getInstance();
        if (lifecycleTracker != null) {
            isWaitingInAppResponce = lifecycleTracker.broadcastsRegistered;
            isInAppDisplaying = (lifecycleTracker.lastActivityName != null) && lifecycleTracker.lastActivityName.equals(PopinfoResources.getString(context, "popinfo_class_inappmessageview"));
        }

        // Continues only if the app is registered, the tracker has its broadcasts registered, and
        // the in-app view is not the last activity. A missing tracker leaves the waiting flag
        // false, so the method also returns.
        if (!isRegistered || !isWaitingInAppResponce || isInAppDisplaying) {
            return;
        }

        /** SQLite:
        select
            *
        from
            condition_period
            left join condition using (condition_id)
            left join condition_count using (condition_id)
        where
            (total_count < max_total_count or max_total_count = -1)
            and (total_count_per_day < max_total_count_per_day or max_total_count_per_day = -1)
            and is_active = 1
            and event_name like ?
            and ? between start_time and end_time
        */

        ArrayList<ConditionRow> conditionList = new ArrayList<ConditionRow>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM condition_period LEFT JOIN condition USING (condition_id) LEFT JOIN condition_count USING (condition_id) WHERE (total_count < max_total_count OR max_total_count = -1) AND (total_count_per_day < max_total_count_per_day OR max_total_count_per_day = -1) AND is_active = 1 AND event_name LIKE ? AND ? BETWEEN start_time AND end_time ";
            // The trigger is matched as a quoted token inside the stored event_name text. For
            // example, "buy" becomes %"buy"%, which matches ["buy","open"] but not ["buyer"]. The
            // current time in milliseconds is compared with start_time and end_time, so those
            // columns must hold milliseconds.
            String[] sqlArgs = new String[] {"%\"" + triggerName + "\"%", String.valueOf(System.currentTimeMillis())};

            ConditionDbHelper cdbh = ConditionDbHelper.getInstance(context);
            SQLiteDatabase db = cdbh.getReadableDatabase();

            cursor = db.rawQuery(sql, sqlArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ConditionRow row = new ConditionRow(cursor);
                    conditionList.add(row);
                }
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // With no candidate rule, it reports "no matched" and stops before any network call.
        if (conditionList.isEmpty()) {
            showEventActionDebug(context, triggerName, null);
            return;
        }

        // The ids keep the query order. The server's answer is later matched back to these rows by
        // id.
        long[] ids = new long[conditionList.size()];
        ArrayList<String> categoryList = new ArrayList<String>();
        for (int i = 0; i < conditionList.size(); i++) {
            ids[i] = conditionList.get(i).conditionId;
            categoryList.add(conditionList.get(i).category);
        }

        BaseRequest request;
        try {
            request = new IdRequest(context, ids);
        } catch (JSONException e) {
            showEventActionDebug(context, triggerName, null);
            return;
        }

        // The retry count comes from the resource popinfo_eventaction_max_retry. Non-numeric
        // values or values outside 0..10 fall back to 5. For example, "12" gives 5, while "0"
        // gives no attempts, so bundle stays null and the method ends with a no-match report.
        int maxRetry = 5;
        String inputMaxRetry = PopinfoResources.getString(context, "popinfo_eventaction_max_retry");
        if (inputMaxRetry != null) {
            try {
                maxRetry = Integer.valueOf(inputMaxRetry);
                if (maxRetry < 0 || 10 < maxRetry) {
                    maxRetry = 5;
                }
            } catch (NumberFormatException e) {
                maxRetry = 5;
            }
        }

        StringBundle bundle = null;
        // Stops at the first non-null bundle. An IOException counts as a failed attempt, and
        // attempts follow each other with no delay.
        for (int attempt = 0; attempt < maxRetry && bundle == null; attempt++) {
            try {
                bundle = (StringBundle) request.execute();
            } catch (IOException e) {
            }
            if (bundle == null) {
                // make sure the callback instance exists
                getCallback(context);
            }
        }
        // A text1 of "ignore" from the server means no message is shown.
        if (bundle == null || bundle.text1.equals("ignore")) {
            showEventActionDebug(context, triggerName, null);
            return;
        }

        // 対応するルールを検索
        for (ConditionRow condition : conditionList) {
            // Finds the rule whose id equals the server's text2, only for the debug report. If no
            // row matches, nothing is reported but the message is still shown.
            if (bundle.text2.equals(String.valueOf(condition.conditionId))) {
                showEventActionDebug(context, triggerName, condition);
                break;
            }
        }

        // The server answer maps as follows: text3 is the message id, text2 the condition id,
        // text4 the delivery id and text5 the HTML.
        InAppMessage dmarkup = new InAppMessage();
        dmarkup.messageId = bundle.text3;
        dmarkup.conditionId = bundle.text2;
        dmarkup.deliveryId = bundle.text4;
        dmarkup.html = bundle.text5;
        // make sure the callback instance exists
        getCallback(context);

        // condition_countにカウントを加算する
        try {
            // Raises both the total and the per-day counters that the earlier query's limits
            // compare against. A database error is ignored and the message still shows.
            SQLiteDatabase db = ConditionDbHelper.getInstance(context).getWritableDatabase();
            String[] sqlArgs = new String[] { dmarkup.conditionId };
            db.execSQL("UPDATE condition_count SET total_count = total_count + 1, total_count_per_day = total_count_per_day + 1 WHERE condition_id = ?", sqlArgs);
        } catch (SQLiteException e) {
        }

        // [PARAM] condition_id, message_id, delivery_id
        ArrayList<EventParam> paramList = new ArrayList<EventParam>();
        paramList.add(new EventParam("condition_id", dmarkup.conditionId));
        paramList.add(new EventParam("message_id",   dmarkup.messageId));
        paramList.add(new EventParam("delivery_id",  dmarkup.deliveryId));
        String params = EventManager.encodeParams(paramList);
        // The appearance is recorded with all three ids before the view is started.
        EventManager.addEvent(context, "_inapp.appear", params);

        // In-App Message の表示
        Intent i = new Intent();
        i.setClassName(context, PopinfoResources.getString(context, "popinfo_class_inappmessageview"));
        i.putExtra("condition_id", dmarkup.conditionId);
        i.putExtra("message_id",   dmarkup.messageId);
        i.putExtra("delivery_id",  dmarkup.deliveryId);
        i.putExtra("inapp_html",   dmarkup.html);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. From
        // an Activity, the view joins that activity's task.
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Replaces any earlier value under popinfo_latest_location with the location as a JSON string.
     * A null context or location does nothing, and a JSON error keeps the previous value.
     */
    public static void saveLatestLocation(Context context, Location loc) {
        if (context == null || loc == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("provider",  loc.getProvider());
            json.put("time ",     loc.getTime ());
            json.put("latitude",  loc.getLatitude ());
            json.put("longitude", loc.getLongitude());
            json.put("altitude",  loc.getAltitude ());
            json.put("speed",     loc.getSpeed    ());
            json.put("bearing",   loc.getBearing  ());
            json.put("accuracy",  loc.getAccuracy ());

            PrefsStore.putString(context, "popinfo_latest_location", json.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * When the manifest flag POPINFO_EVENTACTION_DEBUG is on, builds a one-line summary,
     * broadcasts it as a toast and logs it. For example, "purchase_completed_today" (24 chars)
     * matched at 3 of unlimited and 1 of 2 per day gives "<purchase_completed_t...> matched.
     * (3/-)(1/2)".
     */
    public static void showEventActionDebug(Context context, String triggerName, ConditionRow matchedRule) {
        if (!MetaDataConfig.readBoolean(context, "POPINFO_EVENTACTION_DEBUG")) {
            return;
        }
        StringBuilder infoBuilder = new StringBuilder();
        int TRIGGER_NAME_MAX = 20;

        if (triggerName.length() > TRIGGER_NAME_MAX) {
            infoBuilder.append("<").append(triggerName.substring(0, TRIGGER_NAME_MAX)).append("...> ");
        } else {
            infoBuilder.append("<").append(triggerName).append("> ");
        }

        if (matchedRule == null) {
            infoBuilder.append("no matched.");
        } else {
            infoBuilder.append("matched. (");
            infoBuilder.append(matchedRule.totalCount).append("/");
            // A limit of -1 means unlimited and prints as "-", which matches the -1 test in the
            // rule query.
            infoBuilder.append((matchedRule.maxTotalCount == -1) ? "-" : matchedRule.maxTotalCount).append(")(");
            infoBuilder.append(matchedRule.totalCountPerDay).append("/");
            infoBuilder.append((matchedRule.maxTotalCountPerDay == -1) ? "-" : matchedRule.maxTotalCountPerDay).append(")");
        }
        String info = infoBuilder.toString();

        String DEBUG_PREFS_KEY = "POPINFO_EVENTACTION_DEBUG";
        if (MetaDataConfig.readBoolean(context, DEBUG_PREFS_KEY)) {
            String BROADCAST_TOAST             = "jp.quavalor.popinfo.sdk.intent.TOAST";
            String BROADCAST_MESSAGE           = "msg";
            Intent intent = new Intent();
            intent.setAction(BROADCAST_TOAST);
            intent.putExtra(BROADCAST_MESSAGE, info);
            PopinfoResources.dispatchIntent(context, intent);
            Log.i("popinfo", info);
        }
    }

    /**
     * Every row goes through insertOrThrow, so a failed insert throws. With more than one row and
     * no open transaction, all rows share one transaction, and a failure ends it without success
     * so none are kept. A single row, or a caller's transaction already in progress, is inserted
     * directly and commit stays with the caller.
     */
    public static void insertRows(SQLiteDatabase db, String table, ArrayList<ContentValues> rowList) {
        if (!db.inTransaction() && rowList.size() > 1) {
            db.beginTransaction();
            try {
                for (ContentValues values : rowList) {
                    db.insertOrThrow(table, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        else {
            for (ContentValues values : rowList) {
                db.insertOrThrow(table, null, values);
            }
        }
    }
}
