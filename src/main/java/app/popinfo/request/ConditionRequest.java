/*
 * Fetches one of three kinds of data, chosen by type, with 20-second connect and read timeouts.
 * Only type 0's result is stored, by handleResponse. handleResponse first turns every condition
 * and period into rows, then swaps them into the condition tables inside one transaction. Type 1
 * returns the form HTML as text without storing it. Any other type writes the time stamp to
 * preferences inside requestData itself and returns TRUE.
 */
package app.popinfo.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.IOException;
import java.util.ArrayList;

import jp.quavalor.popinfo.sdk.exception.ResponseFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager2;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;
import app.sdk.event.ConditionDbHelper;

/**
 * type 0 fetches the in-app message conditions into the condition tables, 1 fetches the segment
 * form HTML, and any other value fetches the server time stamp (latest_wakeup_time).
 */
public final class ConditionRequest extends BaseRequest {

    /**
     * Fixed at construction, type picks both the endpoint in requestData and whether
     * handleResponse stores anything.
     */
    public final int type;

    public ConditionRequest(Context context, int type) {
        super(context);

        this.type = type;
    }

    @Override
    public final Object requestData(Context context) throws IOException {
        switch (type) {
            case 0: // In-app message conditions
                // After the domain is replaced, the URL template is filled with the app id from
                // manifest meta-data and the stored user id.
                return fetch(String.format(PopinfoClient.replaceDomain(context, "https://event-action.popinfo.jp/v1/condition/list/android/%s/%s/"), MetaDataConfig.readString(context, "POPINFO_APP_ID"), PrefsStore.getPopinfoId(context)), 20000, 20000);
            case 1: // The segment settings form
                // Uses fetchText, not fetch, because the body is HTML rather than JSON.
                return fetchText(String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/users/segment_form/android/%s/"), PrefsStore.getPopinfoId(context)), null, 20000, 20000);
            default: // Timestamps
                JSONObject json = fetch(String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/users/timestamp/android/%s/"), PrefsStore.getPopinfoId(context)), 20000, 20000);
                try {
                    // A reply without latest_wakeup_time raises ResponseFormatException and writes
                    // nothing.
                    PrefsStore.putString(context, "popinfo_latest_wakeup_time", json.getString("latest_wakeup_time"));
                } catch (JSONException e) {
                    throw new ResponseFormatException(e);
                }
                // Returns a non-null marker because the value is already stored and execute only
                // needs a result.
                return Boolean.TRUE;
        }
    }

    /**
     * Response for type 0: {"conditions":[{"condition_id", "event_name", "category", "target",
     * "is_active", "max_total_count", "max_total_count_per_day", "periods":[{"start_time",
     * "end_time"}]}]}, times in epoch ms and -1 for no limit. The conditions and periods are
     * replaced in one transaction; the counts of a condition that stays are kept.
     */
    @Override
    public final void handleResponse(Context context, Object result) throws ResponseFormatException {
        // Only type 0 has rows to store; the other types return straight away.
        if (type != 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            JSONArray conditions = ((JSONObject) result).getJSONArray("conditions");
            ArrayList<ContentValues> conditionRows = new ArrayList<>();
            ArrayList<ContentValues> periodRows = new ArrayList<>();
            // All JSON is turned into rows before the database is opened, so a malformed entry
            // raises ResponseFormatException with the tables untouched. condition_id, event_name
            // and periods are required, as are each period's start_time and end_time. category and
            // target default to an empty string.
            for (int i = 0; i < conditions.length(); i++) {
                JSONObject condition = conditions.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("condition_id", condition.getLong("condition_id"));
                values.put("event_name", condition.getString("event_name"));
                values.put("category", condition.optString("category"));
                values.put("target", condition.optString("target"));
                // A missing is_active counts as active and is stored as 1; false is stored as 0.
                values.put("is_active", condition.optBoolean("is_active", true) ? 1 : 0);
                values.put("max_total_count", condition.optInt("max_total_count", -1));
                values.put("max_total_count_per_day", condition.optInt("max_total_count_per_day", -1));
                conditionRows.add(values);
                JSONArray periods = condition.getJSONArray("periods");
                for (int j = 0; j < periods.length(); j++) {
                    ContentValues period = new ContentValues();
                    // Each period row repeats its condition's id. For example, condition 7 with
                    // two periods gives two rows with condition_id 7.
                    period.put("condition_id", condition.getLong("condition_id"));
                    period.put("start_time", periods.getJSONObject(j).getLong("start_time"));
                    period.put("end_time", periods.getJSONObject(j).getLong("end_time"));
                    periodRows.add(period);
                }
            }
            db = ConditionDbHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            // Every row is deleted before the inserts, so a condition missing from the reply
            // disappears along with its periods.
            db.delete("condition", null, null);
            db.delete("condition_period", null, null);
            PopinfoManager2.insertRows(db, "condition", conditionRows);
            PopinfoManager2.insertRows(db, "condition_period", periodRows);
            for (ContentValues row : conditionRows) {
                ContentValues count = new ContentValues();
                count.put("condition_id", row.getAsLong("condition_id"));
                // Adds a count row for each condition id. With CONFLICT_IGNORE, an insert that
                // clashes with an existing row is skipped rather than failing, so that row keeps
                // its values.
                db.insertWithOnConflict("condition_count", null, count, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // This runs after the inserts, so the subquery sees the new condition table and
            // removes only counts whose condition is gone.
            db.delete("condition_count", "condition_id NOT IN (SELECT condition_id FROM condition)", null);
            // Without this mark, endTransaction rolls back every delete and insert above.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            throw new ResponseFormatException(e);
        } catch (SQLiteException ignored) {
        } finally {
            if (db != null) {
                // db is still null if parsing failed or no database was obtained. After a caught
                // SQLiteException the transaction is unmarked, so endTransaction rolls back and
                // the old rows remain.
                db.endTransaction();
            }
        }
    }
}
