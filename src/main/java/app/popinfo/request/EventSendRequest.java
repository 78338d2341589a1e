/*
 * Uploads one batch of events. The constructor reads the app id from manifest meta-data and adds
 * send_trigger to the batch, so a missing id fails before any network work. requestData then POSTs
 * the body with 20-second timeouts.
 */
package app.popinfo.request;

import android.content.Context;

import java.io.IOException;

import jp.quavalor.popinfo.sdk.common.PopinfoException;

import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.PopinfoClient;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;

/**
 * Uploads one batch of events. The body is EventManager's batch plus "send_trigger", the reason
 * for sending (alarm, background, installStatus or getPopinfoId).
 */
public final class EventSendRequest extends BaseRequest {

    public final JSONObject body;
    public final String appId;

    public EventSendRequest(Context context, JSONObject events, String sendTrigger) throws PopinfoException, JSONException {
        super(context);

        appId = MetaDataConfig.readString(context, "POPINFO_APP_ID");
        // Without an app id no request can be addressed, so construction fails here.
        if (appId == null) {
            throw new PopinfoException();
        }
        body = events;
        // body is the caller's events object itself, so send_trigger is added to that object as
        // well. A repeated put replaces the earlier trigger.
        body.put("send_trigger", sendTrigger);
    }

    @Override
    public final Object requestData(Context context) throws IOException {
        // The URL is filled with the app id read at construction and the user id read at send
        // time.
        return sendJson(String.format(PopinfoClient.replaceDomain(context, "https://events.popinfo.jp/api/3.0/events/send/android/%s/%s/"), appId, PrefsStore.getPopinfoId(context)), body, 20000, 20000);
    }
}
