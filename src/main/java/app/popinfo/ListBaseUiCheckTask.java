/*
 * Background check that reports Boolean true to the client when PopinfoManager2.fetchInfoList
 * returns a non-null result for "listBaseUi", and false otherwise.
 */
package app.popinfo;

import android.content.Context;

public final class ListBaseUiCheckTask extends CallbackAsyncTask {
    public ListBaseUiCheckTask(PopinfoClient popinfoClient, Context context) {
        super(popinfoClient);
        this.context = context;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        return PopinfoManager2.fetchInfoList(context, "listBaseUi") != null;
    }

    public final Context context;
}
