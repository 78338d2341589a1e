package app.popinfo.request;

import android.content.Context;

import java.io.IOException;

import jp.quavalor.popinfo.sdk.exception.ResponseFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.popinfo.PopinfoClient;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;
import app.sdk.event.StringBundle;

/**
 * Without condition ids: registers the temporary user id and returns the server's response id.
 * With condition ids: asks the event-action server which in-app message to show, returned as a
 * StringBundle of result, condition id, message id, delivery id and html (text1 to text5).
 */
public final class IdRequest extends BaseRequest {

    public final JSONObject body;

    public IdRequest(Context context) {
        super(context);

        body = null;
    }

    public IdRequest(Context context, long[] conditionIds) throws JSONException {
        super(context);

        JSONArray ids = new JSONArray();
        for (long id : conditionIds) {
            ids.put(id);
        }
        body = new JSONObject();
        body.put("condition_ids", ids);
    }

    @Override
    public final Object requestData(Context context) throws IOException {
        String appId = MetaDataConfig.readString(context, "POPINFO_APP_ID");
        try {
            if (body == null) {
                JSONObject json = fetch(String.format(PopinfoClient.replaceDomain(context, "https://users.popinfo.jp/api/3.0/users/id_request/android/%s/%s/"), appId, PrefsStore.getUserId(context)), 20000, 20000);
                return json.isNull("id") ? null : json.getString("id");
            }
            JSONObject json = sendJson(String.format(PopinfoClient.replaceDomain(context, "https://event-action.popinfo.jp/v1/decision/android/%s/%s/"), appId, PrefsStore.getPopinfoId(context)), body, 20000, 20000);
            StringBundle bundle = new StringBundle();
            bundle.text1 = json.getString("result");
            bundle.text2 = json.optString("condition_id");
            bundle.text3 = json.optString("message_id");
            bundle.text4 = json.optString("delivery_id");
            bundle.text5 = json.optString("html");
            return bundle;
        } catch (JSONException e) {
            throw new ResponseFormatException(e);
        }
    }
}
