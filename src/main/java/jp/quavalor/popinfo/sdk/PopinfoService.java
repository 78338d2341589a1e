/*
 * IntentService that hands every intent with a non-null action to
 * PopinfoIntentHandler.handleAction on the service's worker thread. It refuses binding by
 * returning null from onBind.
 */
package jp.quavalor.popinfo.sdk;

import app.popinfo.PopinfoIntentHandler;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

public final class PopinfoService extends IntentService {
    public PopinfoService() {
        super("popinfo");
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        intent.getAction();
        PopinfoIntentHandler.handleAction(this, intent);
    }
}
