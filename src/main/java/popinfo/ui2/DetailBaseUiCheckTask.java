/*
 * Checks in the background whether an info list for the "detailBaseUi" key can be fetched for the
 * message view. Back on the UI thread, it dismisses the activity's dialog. If the fetch found
 * something, it loads the message and shows dialog type 8 only when loadMessage returns false. If
 * nothing was fetched, it shows dialog type 7.
 */
package popinfo.ui2;

import android.os.AsyncTask;

import jp.quavalor.popinfo.sdk.baseui.PopinfoActivity;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;

import app.popinfo.PopinfoManager2;

import app.popinfo2.PopinfoDialogs;

public final class DetailBaseUiCheckTask extends AsyncTask<Void, Void, Boolean> {
    public final PopinfoBaseMessageView messageView;

    public DetailBaseUiCheckTask(PopinfoBaseMessageView popinfoBaseMessageView) {
        this.messageView = popinfoBaseMessageView;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        return PopinfoManager2.fetchInfoList(this.messageView, "detailBaseUi") != null;
    }

    @Override
    public final void onPostExecute(Boolean found) {
        PopinfoActivity.dismissDialog();
        if (found.booleanValue()) {
            if (this.messageView.loadMessage()) {
                return;
            }
            PopinfoDialogs.showDialogByType(this.messageView, 8);
            return;
        }
        PopinfoDialogs.showDialogByType(this.messageView, 7);
    }
}
