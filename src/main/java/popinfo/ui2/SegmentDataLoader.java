/*
 * Loads the user segment list on a background thread. It runs a PopinfoConfigRequest with argument
 * 2, parses the JSON reply with SegmentListParser and wraps the result in a PopinfoSegmentModel.
 * When PrefsStore reports that privacy control is required, no request is made: the call is only
 * logged to the privacy log file.
 */
package popinfo.ui2;

import android.content.Context;

import java.io.IOException;

import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;

import app.popinfo.CallbackAsyncTask;
import app.popinfo.PopinfoClient;
import app.popinfo.SegmentListParser;
import app.popinfo.request.PopinfoConfigRequest;

import app.popinfo2.PrefsStore;
import app.popinfo2.PopinfoLogger;

import org.json.JSONObject;

public final class SegmentDataLoader extends CallbackAsyncTask {
    public final Context context;

    public SegmentDataLoader(PopinfoClient callback, Context context) {
        super(callback);
        this.context = context;
    }

    @Override
    public final Object doInBackground(Object... params) {
        // Each path returns a model, never null; it stays this empty one when privacy control
        // blocks the request or the request fails.
        PopinfoSegmentModel popinfoSegmentModel = new PopinfoSegmentModel();
        if (!PrefsStore.isPrivacyControlRequired(this.context)) {
            try {
                Context requestContext = this.context;
                // The reply is cast to JSONObject, so a reply of another type throws here instead
                // of falling back. An IOException keeps the empty model.
                popinfoSegmentModel = new PopinfoSegmentModel(SegmentListParser.parseSegments((JSONObject) new PopinfoConfigRequest(requestContext, 2).execute()));
            } catch (IOException unused) {
            }
        } else {
            PopinfoLogger.PrivacyControlLog.appendLogFile(this.context, "PopinfoUiManager getUserSegmentFormData");
        }
        return popinfoSegmentModel;
    }
}
