/*
 * Reports trigger events to the server and records the server's verdict per info. The constructor
 * turns a map from info ID to TriggerEvent into a triggers array and stamps it with the current
 * Tokyo time; requestData posts that body, and handleResponse writes each processed entry into the
 * sent or do_not_retry table of the scan database within one transaction.
 */
package app.popinfo.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.format.DateFormat;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import jp.quavalor.popinfo.sdk.exception.ResponseFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.PopinfoClient;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;
import app.sdk.scan.ScanDatabaseHelper;
import app.sdk.scan.TriggerEvent;

public final class TriggerSendRequest extends BaseRequest {

    public final JSONObject body = new JSONObject();

    public TriggerSendRequest(Context context, HashMap<Long, TriggerEvent> events) {
        super(context);

        try {
            JSONArray triggers = new JSONArray();
            for (Map.Entry<Long, TriggerEvent> event: events.entrySet()) {
                JSONObject trigger = new JSONObject();
                // Each map entry becomes one object holding info_id and event; array order follows
                // the HashMap's iteration order.
                trigger.put("info_id", event.getKey());
                trigger.put("event", event.getValue().toJson());
                triggers.put(trigger);
            }
            body.put("triggers", triggers);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
            String pattern = "yyyy/MM/dd kk:mm:ss";
            String timestamp = DateFormat.format(pattern, calendar).toString();
            body.put("timestamp", timestamp);
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so it reaches callers of the constructor
            // without being declared.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final synchronized Object requestData(Context context) throws IOException {
        String appId = MetaDataConfig.readString(context,	"POPINFO_APP_ID");
        String popId = PrefsStore.getPopinfoId(context);
        return sendJson(String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/trigger/send/android/%s/%s/"), appId, popId), body, 20000, 20000);
    }

    @Override
    public final void handleResponse(Context context, Object result) throws ResponseFormatException {
        JSONObject json = (JSONObject) result;
        SQLiteDatabase db = null;
        try {
            // The transaction opens before parsing, so a JSON error midway rolls back rows already
            // written before the ResponseFormatException is thrown.
            db = ScanDatabaseHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();

            JSONArray processed = json.getJSONArray("processed");
            for (int i = 0, size = processed.length(); i < size; i++) {
                JSONObject event = processed.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("info_id", event.getLong("info_id"));
                String status = event.getString("status");
                String table;
                // Statuses other than sent and do_not_retry are skipped.
                if ("sent".equals(status)) {
                    table = "sent";
                } else if ("do_not_retry".equals(status)) {
                    table = "do_not_retry";
                    long now = System.currentTimeMillis();
                    values.put("start", now); // millisec
                    // interval is widened to long before the multiply, so e.g. 3600 seconds gives
                    // end = start + 3600000 milliseconds without int overflow.
                    long interval = event.getInt("interval"); // sec
                    values.put("end", now + interval * 1000);
                } else {
                    continue;
                }
                // A row whose key conflicts with a table constraint is replaced rather than
                // rejected, so a repeat report updates the existing entry.
                db.replaceOrThrow(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            throw new ResponseFormatException(e);
        } catch (SQLiteException ignored) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    // 検査例外を宣言せずにそのまま投げ直す
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T erases at runtime, so the checked exception escapes unchanged; the method
        // never returns normally.
        throw (T) thrown;
    }

}
