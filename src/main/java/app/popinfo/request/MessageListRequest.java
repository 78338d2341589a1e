/*
 * Talks to the user API in one of two modes chosen by type. Type 0 fetches the message list newer
 * than the last stored server time, and handleResponse inserts unseen messages through the content
 * provider, prunes old ones and flags that messages arrived. Any other type activates the ID and
 * stores the returned latest_wakeup_time, which UserUpdateRequest later sends; handleResponse does
 * nothing for it. Both URLs embed trigger, so it should be set before requestData, and a null
 * value is formatted as the text null.
 */
package app.popinfo.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import jp.quavalor.popinfo.sdk.PopinfoMessageProvider;
import jp.quavalor.popinfo.sdk.exception.ResponseFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.PopinfoClient;
import app.popinfo2.MessageContract;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;

public final class MessageListRequest extends BaseRequest {

    /**
     * 0 selects the message list; every other value selects ID activation.
     */
    public final int type;

    public String trigger;

    public MessageListRequest(Context context, int type) {
        super(context);

        this.type = type;
    }

    @Override
    public final Object requestData(Context context) throws IOException {
        switch (type) {
            case 0: // メッセージ一覧の取得
                String lastMessageTime = PrefsStore.getString(context, "popinfo_last_message_time");
                float density = context.getResources().getDisplayMetrics().density;
                // density is formatted via %s, so a density of 2.0 appears in the query as
                // density=2.0.
                String messageUrl = String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/info/list/android/%s/?density=%s&trigger=%s"), PrefsStore.getPopinfoId(context), density, trigger);
                if (lastMessageTime != null) {
                    // time_from is added only once a previous list response has stored
                    // popinfo_last_message_time, so the first request carries none.
                    messageUrl = messageUrl + "&time_from=" + lastMessageTime;
                }
                return fetch(messageUrl, 20000, 20000);
            default: // ID のアクティベート
                String idActiveUrl = String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/users/id_activate/android/%s/%s/"), MetaDataConfig.readString(context, "POPINFO_APP_ID"), trigger);
                JSONObject json = fetchJson(idActiveUrl, null, 20000, 20000);
                try {
                    // A response without latest_wakeup_time fails as ResponseFormatException instead of returning
                    // TRUE.
                    PrefsStore.putString(context, "popinfo_latest_wakeup_time", json.getString("latest_wakeup_time"));
                } catch (JSONException e) {
                    throw new ResponseFormatException(e);
                }
                return Boolean.TRUE;
        }
    }

    @Override
    public void handleResponse(Context context, Object result) throws ResponseFormatException {
        switch (type) {
            case 0:
                JSONObject json = (JSONObject) result;
                try {
                    // The server time is saved before the list is inspected, so even an empty list
                    // moves the next request's time_from forward.
                    PrefsStore.putString(context, "popinfo_last_message_time", json.getString("time"));
                    JSONArray messageList = json.getJSONArray("info_list");
                    // An empty list returns here, skipping deleteOldMessages and the
                    // popinfo_messages_received flag.
                    if (messageList == null || messageList.length() == 0) {
                        return;
                    }
                    ContentResolver resolver = context.getContentResolver();
                    SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);
                    // The locale pattern is replaced, so parsing expects the server's yyyy/MM/dd
                    // HH:mm:ss form regardless of device settings.
                    dateFormat.applyPattern("yyyy/MM/dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                    // One ContentValues is reused for every message; clear() at the loop end keeps
                    // one message's fields, such as read and visible, from leaking into the next.
                    ContentValues values = new ContentValues();
                    // Walks the array backwards, so the last server entry is inserted first.
                    for (int i = messageList.length() - 1; i >= 0; i--) {
                        JSONObject message = messageList.getJSONObject(i);
                        values.put("_id", message.getString("id"));
                        values.put("type", message.getString("type"));
                        values.put("test", message.getString("test"));
                        values.put("shop", message.getString("shop"));
                        values.put("icon", message.getString("icon"));
                        values.put("title", message.getString("title"));
                        values.put("content_type", message.getString("content-type"));
                        values.put("content", message.getString("content"));
                        // optString yields an empty string when url or category is absent, while
                        // the other fields are required and throw when missing.
                        values.put("url", message.optString("url"));
                        // Parsed as Tokyo local time into epoch milliseconds. A bad time throws
                        // ResponseFormatException, and messages inserted before it stay.
                        values.put("sent", dateFormat.parse(message.getString("time")).getTime());
                        values.put("category", message.optString("category"));
                        String selection = "_id = ?";
                        String[] selectionArgs = new String[] { message.getString("id") };
                        // A row with this _id already present is left untouched, so its read and
                        // visible state survive a refetch.
                        Cursor cursor = context.getContentResolver().query(MessageContract.getMessagesUri(context), null, selection, selectionArgs, null);
                        // With a null cursor the message is neither checked nor inserted.
                        if (cursor != null) {
                            if (!cursor.moveToFirst()) {
                                values.put("read", 0);
                                values.put("visible", 1);
                                resolver.insert(MessageContract.getMessagesUri(context), values);
                            }
                            cursor.close();
                        }
                        values.clear();
                    }
                    PopinfoMessageProvider.deleteOldMessages(context);
                    PrefsStore.putBoolean(context, "popinfo_messages_received", true);
                } catch (JSONException e) {
                    throw new ResponseFormatException(e);
                } catch (ParseException e) {
                    throw new ResponseFormatException(e);
                }
                break;
        }
    }
}
