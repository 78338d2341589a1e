/*
 * Background task that runs a ConditionRequest for the given segment. It passes the String result
 * to the client's onResult, or null when the request throws IOException.
 */
package app.popinfo;

import java.io.IOException;

import app.popinfo.request.ConditionRequest;
import jp.quavalor.popinfo.sdk.PopinfoSegment;

public final class SegmentFetchTask extends CallbackAsyncTask {
    public SegmentFetchTask(PopinfoClient popinfoClient, PopinfoSegment popinfoSegment) {
        super(popinfoClient);
        segment = popinfoSegment;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        try {
            return (String) new ConditionRequest(segment, 1).execute();
        } catch (IOException iOException) {
            return null;
        }
    }

    public final PopinfoSegment segment;
}
