package notice;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.quavalor.popinfo.sdk.PopinfoPrivacyControlStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoSettingsManager;
import app.popinfo.PrivacyAcceptCallback;
import app.popinfo.PrivacyStoreCallback;
import app.popinfo.request.PopinfoConfigRequest;
import app.popinfo.request.UserUpdateRequest;
import app.popinfo2.LifecycleTracker;
import app.popinfo2.MessageContract;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

/**
 * The push SDK's entry points for the app: start-up, the FCM token, the message list, user
 * segments and the privacy-control answer.
 */
public final class NoticeCursorQuery {

    /** Tracks the app's activities, for session events and in-app messages. */
    public static void init(Application application) {
        LifecycleTracker tracker = LifecycleTracker.getInstance();
        application.registerActivityLifecycleCallbacks(tracker);
        application.registerComponentCallbacks(tracker);
    }

    /** Stores the FCM token and sends it to the server. */
    public static void registerToken(Context context, String token) {
        PrefsStore.putString(context, "popinfo_registration_id", token);
        PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.REGISTER_GCM_TOKEN");
    }

    /** The received messages, only the visible ones when visibleOnly is true. */
    public static Cursor query(Context context, boolean visibleOnly) {
        return context.getContentResolver().query(MessageContract.getMessagesUri(context), null,
                visibleOnly ? "visible = ?" : null, visibleOnly ? new String[]{"1"} : null, null);
    }

    /**
     * The user's segments from the server, one map per key and value (key_id, value_id, is_set
     * ...), values as strings. Empty when they cannot be had.
     */
    public static List<Map<String, String>> query(Context context) {
        List<Map<String, String>> segments = new ArrayList<>();
        try {
            JSONObject json = (JSONObject) new PopinfoConfigRequest(context, 2).execute();
            JSONArray list = json.getJSONArray("segmentlist");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Map<String, String> segment = new HashMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    segment.put(key, item.getString(key));
                }
                segments.add(segment);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            segments.clear();
        }
        return segments;
    }

    /** Sends the chosen value ids per segment key id; false when not registered or on failure. */
    public static boolean sendUserSegments(Context context, Map<String, String[]> segments) {
        if (!PopinfoClient.hasPopinfoId(context)) {
            return false;
        }
        try {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String[]> segment : segments.entrySet()) {
                JSONArray values = new JSONArray();
                for (String value : segment.getValue()) {
                    values.put(value);
                }
                data.put(segment.getKey(), values);
            }
            new UserUpdateRequest(context, data).execute();
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * Accepted is stored at once and starts the SDK. Denied turns push off on the server first
     * (when registered) and is stored only when that succeeds.
     */
    public static void updatePrivacyControlStatus(PopinfoClient callback, Context context, PopinfoPrivacyControlStatus status) {
        if (status == PopinfoPrivacyControlStatus.Accepted) {
            PrefsStore.putInt(status.ordinal(), context, "popinfo_privacy_control");
            new PrivacyAcceptCallback(callback, context, status).onResult(Boolean.TRUE);
        } else if (PopinfoClient.hasPopinfoId(context) && !PrefsStore.isPrivacyControlRequired(context)) {
            PopinfoSettingsManager.updatePushStatus(context, false, false, new PrivacyStoreCallback(callback, context, status));
        } else {
            new PrivacyStoreCallback(callback, context, status).onResult(Boolean.TRUE);
        }
    }
}
