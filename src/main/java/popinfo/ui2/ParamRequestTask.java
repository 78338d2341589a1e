/*
 * Sends a map of user-segment parameters from a background thread through
 * NoticeCursorQuery.sendUserSegments and returns that call's result. The SegmentViewUpdater is
 * handed to the CallbackAsyncTask base.
 */
package popinfo.ui2;

import android.content.Context;

import java.util.HashMap;

import app.popinfo.CallbackAsyncTask;

import notice.NoticeCursorQuery;

public final class ParamRequestTask extends CallbackAsyncTask {
    public final Context context;
    public final HashMap params;

    public ParamRequestTask(SegmentViewUpdater segmentViewUpdater, Context context, HashMap params) {
        super(segmentViewUpdater);
        this.context = context;
        this.params = params;
    }

    @Override
    public final Object doInBackground(Object... args) {
        return NoticeCursorQuery.sendUserSegments(this.context, this.params);
    }
}
