/*
 * Posts user attributes to the update endpoint and keeps a local record of the last successfully
 * sent enable flags. Each constructor adds latest_wakeup_time, taken from the preference that
 * MessageListRequest's ID activation writes, or "0" without it, then calls saveSendValues to
 * prepare oldSendValue. requestData stores that value only after sendJson succeeds; on server
 * error code E22049 it either sends the GET_TIME_STAMP action or deactivates Popinfo and cancels
 * alarms, and then rethrows.
 */
package app.popinfo.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;

import jp.quavalor.popinfo.sdk.exception.ServerErrorException;

import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.AlarmScheduler;
import app.popinfo.PopinfoClient;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

public final class UserUpdateRequest extends BaseRequest {

    public final JSONObject body = new JSONObject();
    /**
     * Selects the E22049 reaction: true asks for a time stamp, false deactivates.
     */
    public final boolean sendTimeStamp;
    /**
     * Merged JSON of the four enable flags, persisted as popinfo_old_send_value only after a
     * successful send.
     */
    public String oldSendValue;

    //新規・更新
    public UserUpdateRequest(Context context, ArrayList<? extends Pair<String, Object>> pairlist, boolean isSendTimeStamp) {
        super(context);

        try {
            sendTimeStamp = isSendTimeStamp;
            if (pairlist != null) {
                for (Pair<String, Object> pair : pairlist) {
                    // JSONObject.put overwrites, so a repeated key keeps its last pair, and
                    // latest_wakeup_time below replaces any pair of that name.
                    body.put(pair.first, pair.second);
                }
            }
            String latestWakeupTime = PrefsStore.getString(context, "popinfo_latest_wakeup_time");
            body.put("latest_wakeup_time", latestWakeupTime != null ? latestWakeupTime : "0");
            saveSendValues(context, body);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    //セグメント送信用
    public UserUpdateRequest(Context context, JSONObject data) throws JSONException {
        super(context);

        sendTimeStamp = false;
        // The segment data is nested whole under segmentlist, so saveSendValues finds none of the
        // flag keys and oldSendValue is just the stored record.
        body.put("segmentlist", data);
        String latestWakeupTime = PrefsStore.getString(context, "popinfo_latest_wakeup_time");
        body.put("latest_wakeup_time", latestWakeupTime != null ? latestWakeupTime : "0");
        saveSendValues(context, body);
    }

    @Override
    public final Object requestData(Context context) throws IOException {
        String popId = PrefsStore.getPopinfoId(context);
        String url = String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/users/update/android/%s/"), popId);
        try {
            sendJson(url, body, 20000, 20000);
            // Runs only when sendJson returned without throwing; an empty value is not written.
            if (!TextUtils.isEmpty(oldSendValue)) {
                PrefsStore.putString(context, "popinfo_old_send_value", oldSendValue);
            }
        } catch (IOException e) {
            //エラーコード E22049 の場合はタイムスタンプ取得を要求するか popinfo を無効化する
            if (e instanceof ServerErrorException) {
                ServerErrorException httpException = ((ServerErrorException) e);
                // Other error codes and other IOExceptions leave state unchanged and are only
                // rethrown.
                if ("E22049".equals(httpException.getCode())) {
                    if (sendTimeStamp) {
                        PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.GET_TIME_STAMP");
                    } else {
                        PrefsStore.putBoolean(context, "popinfo_active", false);
                        AlarmScheduler.cancelAll(context);
                    }
                }
            }
            throw e;
        }
        return null;
    }

    /*
     * 送信成功時に保存する値を組み立てる
     */
    public final void saveSendValues(Context context, JSONObject sendBody) {
        try {
            // A null body leaves oldSendValue as it was.
            if (sendBody == null) return;
            String oldValueStr = PrefsStore.getString(context, "popinfo_old_send_value");
            JSONObject oldSendBody = new JSONObject();
            if (!TextUtils.isEmpty(oldValueStr)) {
                // Unparseable stored text throws JSONException, which reaches the caller unchecked
                // through sneakyThrow.
                oldSendBody = new JSONObject(oldValueStr);
            }

            // Only these four keys are carried over; e.g. stored
            // {"push_enabled":true,"wifi_enabled":false} plus a body with push_enabled false gives
            // {"push_enabled":false,"wifi_enabled":false}.
            if (sendBody.has("push_enabled")) {
                oldSendBody.put("push_enabled", sendBody.get("push_enabled"));
            }
            if (sendBody.has("location_enabled")) {
                oldSendBody.put("location_enabled", sendBody.get("location_enabled"));
            }
            if (sendBody.has("wifi_enabled")) {
                oldSendBody.put("wifi_enabled", sendBody.get("wifi_enabled"));
            }
            if (sendBody.has("bluetooth_enabled")) {
                oldSendBody.put("bluetooth_enabled", sendBody.get("bluetooth_enabled"));
            }
            oldSendValue = oldSendBody.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // 検査例外を宣言せずにそのまま投げ直す
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
