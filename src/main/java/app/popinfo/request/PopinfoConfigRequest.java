/*
 * Fetches one of three remote configurations chosen by type: 0 a whitelist of BSSID, ESSID,
 * iBeacon and BLU300 names, 1 a trigger list, any other value the user status. For the first two,
 * applyIfModifiedSince sends the stored Last-Modified time and saveLastModified records the new
 * one, while handleResponse compares the response hash with the stored hash and rewrites local
 * tables only when it differs. Rows are parsed into memory first and written in a single
 * transaction that replaces whole tables, and the hash is stored only after that write is marked
 * successful. The user-status response is not processed by handleResponse.
 */
package app.popinfo.request;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager2;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;
import app.sdk.event.EventDbHelper;
import app.sdk.scan.ScanDatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import jp.quavalor.popinfo.sdk.exception.ResponseFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopinfoConfigRequest extends BaseRequest {

    /**
     * 0 whitelist, 1 trigger list, anything else user status; every override switches on this
     * value.
     */
    public final int type;

    public PopinfoConfigRequest(Context context, int type) {
        super(context);

        this.type = type;
    }

    @Override
    public final Object requestData(Context context) throws IOException {
        switch (type) {
            case 0: // ホワイトリスト
                // The whitelist and trigger list URLs carry the app ID in the path and the Popinfo
                // ID as a query parameter.
                return fetch(String.format(PopinfoClient.replaceDomain(context, "https://static.popinfo.jp/api/3.0/event/whitelist/android/%s.json?popinfo_id=%s"), MetaDataConfig.readString(context, "POPINFO_APP_ID"), PrefsStore.getPopinfoId(context)), 20000, 20000);
            case 1: // トリガーリスト
                return fetch(String.format(PopinfoClient.replaceDomain(context, "https://static.popinfo.jp/api/3.0/trigger/list/android/%s.json?popinfo_id=%s"), MetaDataConfig.readString(context, "POPINFO_APP_ID"), PrefsStore.getPopinfoId(context)), 20000, 20000);
            default: // ユーザー状態
                return fetch(String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/users/status/android/%s/"), PrefsStore.getPopinfoId(context)) + "", 20000, 20000);
        }
    }

    @Override
    public void handleResponse(Context context, Object result) throws ResponseFormatException {
        switch (type) {
            case 0:
                JSONObject whiteListJson = (JSONObject) result;
                final ArrayList<ContentValues> rows = new ArrayList<>();
                SQLiteDatabase db = null;
                try {
                    // A missing hash key throws; a null stored hash never equals the received one,
                    // so the first response is applied.
                    String whitelistHash = whiteListJson.getString("hash");
                    if (!TextUtils.equals(whitelistHash, PrefsStore.getString(context, "popinfo_last_whitelist_hash"))) {
                        JSONArray whiteList = whiteListJson.getJSONArray("whitelist");
                        for (int i = 0, size = whiteList.length(); i < size; i++) {
                            JSONObject object = whiteList.getJSONObject(i);
                            String attrType = object.getString("type");
                            ContentValues content = new ContentValues();
                            // name_type joins name and type, e.g. name AA:BB:CC with type BSSID
                            // gives aa:bb:cc_BSSID, while ESSID and BLU300 names keep their case.
                            if (attrType.equals("BSSID") || attrType.equals("iBeacon")) {
                                content.put("name_type", object.getString("name").toLowerCase() + "_" + attrType); // BSSID と iBeacon の名前は小文字で保存
                            } else if (attrType.equals("ESSID") || attrType.equals("BLU300")) {
                                content.put("name_type", object.getString("name") + "_" + attrType);
                            } else {
                                // Entries of any other type are skipped without error.
                                continue;
                            }
                            // rssi and rssi_out are required. A missing one throws JSONException,
                            // which becomes ResponseFormatException before the table is touched.
                            content.put("rssi", object.getInt("rssi"));
                            content.put("rssi_out", object.getInt("rssi_out"));
                            rows.add(content);
                        }
                        db = EventDbHelper.openWritableDatabase(context);
                        // Delete and insert share one transaction, so if setTransactionSuccessful
                        // is not reached, the endTransaction in finally rolls back to the previous
                        // whitelist.
                        db.beginTransaction();
                        db.delete("whitelist", null, null);
                        PopinfoManager2.insertRows(db, "whitelist", rows);
                        db.setTransactionSuccessful();
                        // The hash is saved only when the rewrite got this far, so after a failed
                        // write the same list is applied again on the next response.
                        PrefsStore.putString(context, "popinfo_last_whitelist_hash", whitelistHash);
                    }
                } catch (JSONException e) {
                    throw new ResponseFormatException(e);
                } catch (SQLiteException ignored) {
                } finally {
                    if (db != null) {
                        db.endTransaction();
                    }
                }
                break;
            case 1:
                JSONObject triggerListJson = (JSONObject) result;
                final ArrayList<ContentValues> wifiRows = new ArrayList<>();
                // Watch rows are split by type into three lists, one per table.
                final ArrayList<ContentValues> bluRows = new ArrayList<>();
                final ArrayList<ContentValues> beaconRows = new ArrayList<>();
                SQLiteDatabase triggerDb = null;
                try {
                	// Same hash gate as the whitelist, under its own preference key.
                	String triggerListHash = triggerListJson.getString("hash");
                    if (!TextUtils.equals(triggerListHash, PrefsStore.getString(context, "popinfo_last_trigger_list_hash"))) {
                        JSONArray infos = triggerListJson.getJSONArray("infos");
                        for (int i = 0, size = infos.length(); i < size; i++) {
                            JSONObject info = infos.getJSONObject(i);
                            // info_id is required per info and copied into every watch row it
                            // owns, so one info can yield several rows across the three tables.
                            long id = info.getLong("info_id");
                            JSONArray watches = info.getJSONArray("watch");
                            String type;
                            for (int j = 0, watchSize = watches.length(); j < watchSize; j++) {
                                JSONObject watch = watches.getJSONObject(j);
                                type = watch.getString("type");
                                ContentValues values = new ContentValues();
                                values.put("info_id", id);
                                // WiFi rows keep essid and bssid only when present, with bssid
                                // lowercased; rssi falls back to -1000 when absent, as in the
                                // other two types.
                                if (type.equals("WiFi")) {
                                    if (watch.has("essid")) {
                                        values.put("essid", watch.getString("essid"));
                                    }
                                    if (watch.has("bssid")) {
                                        values.put("bssid", watch.getString("bssid").toLowerCase());
                                    }
                                    values.put("rssi", watch.has("rssi") ? watch.getInt("rssi") : -1000);
                                    wifiRows.add(values);
                                }
                                // Watch types other than WiFi, BLU300 and iBeacon produce no row.
                                if (type.equals("BLU300")) {
                                    // decrypt_key is required here, unlike device_id.
                                    values.put("decrypt_key", watch.getString("decrypt_key"));
                                    if (watch.has("device_id")) {
                                        values.put("device_id", watch.getString("device_id"));
                                    }
                                    values.put("rssi", watch.has("rssi") ? watch.getInt("rssi") : -1000);
                                    bluRows.add(values);
                                } else if (type.equals("iBeacon")) {
                                    // uuid is required and lowercased; major and minor are stored
                                    // as strings when present.
                                    values.put("uuid", watch.getString("uuid").toLowerCase());
                                    if (watch.has("major")) {
                                        values.put("major", watch.getString("major"));
                                    }
                                    if (watch.has("minor")) {
                                        values.put("minor", watch.getString("minor"));
                                    }
                                    values.put("rssi", watch.has("rssi") ? watch.getInt("rssi") : -1000);
                                    beaconRows.add(values);
                                }
                            }
                        }
                        // All three tables are cleared and refilled in one transaction, so a
                        // failure rolls back all of them together and the old hash remains.
                        triggerDb = ScanDatabaseHelper.getInstance(context).getWritableDatabase();
                        triggerDb.beginTransaction();
                        triggerDb.delete("wifi", null, null);
                        triggerDb.delete("blu300", null, null);
                        triggerDb.delete("ibeacon", null, null);
                        PopinfoManager2.insertRows(triggerDb, "wifi", wifiRows);
                        PopinfoManager2.insertRows(triggerDb, "blu300", bluRows);
                        PopinfoManager2.insertRows(triggerDb, "ibeacon", beaconRows);
                        triggerDb.setTransactionSuccessful();
                        PrefsStore.putString(context, "popinfo_last_trigger_list_hash", triggerListHash);
                    }
                } catch (JSONException e) {
                    throw new ResponseFormatException(e);
                } catch (SQLiteException ignored) {
                } finally {
                    if (triggerDb != null) {
                        triggerDb.endTransaction();
                    }
                }
                break;
        }
    }

    @Override
    public void saveLastModified(HttpURLConnection connection) {
        switch (type) {
            case 0:
                long whiteListLastModified = connection.getLastModified();
                if (whiteListLastModified != 0) {
                    // Uses the context held by BaseRequest, not a parameter; the value comes first
                    // in putLong's argument list.
                    PrefsStore.putLong(whiteListLastModified, context, "popinfo_last_modified_white_list");
                }
                break;
            case 1:
                long triggerListLastModified = connection.getLastModified();
                if (triggerListLastModified != 0) {
                    PrefsStore.putLong(triggerListLastModified, context, "popinfo_last_modified_trigger_list");
                }
                break;
        }
    }

    @Override
    public void applyIfModifiedSince(HttpURLConnection connection) {
        switch (type) {
            case 0:
                long whiteListLastModified = PrefsStore.getLong(context, "popinfo_last_modified_white_list");
                connection.setIfModifiedSince(whiteListLastModified);
                break;
            case 1:
                long triggerListLastModified = PrefsStore.getLong(context, "popinfo_last_modified_trigger_list");
                connection.setIfModifiedSince(triggerListLastModified);
                break;
        }
    }
}
