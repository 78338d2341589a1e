/*
 * Starts the list check only when a non-empty popinfo id is stored and the SDK is active.
 * Otherwise the client receives Boolean.FALSE at once, on the calling thread.
 */
package app.popinfo;

import android.content.Context;
import android.text.TextUtils;

import app.popinfo2.PrefsStore;

public abstract class StartupChecker {
    public static void checkAndStart(PopinfoClient client, Context context) {
        String id = PrefsStore.getPopinfoId(context);
        if (!TextUtils.isEmpty(id) && PopinfoManager.isPopinfoActive(context)) {
            new ListBaseUiCheckTask(client, context).execute();
        } else {
            client.onResult(Boolean.FALSE);
        }
    }
}
