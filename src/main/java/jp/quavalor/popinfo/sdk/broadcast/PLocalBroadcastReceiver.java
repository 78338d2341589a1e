/*
 * Reacts to the SDK's local callback broadcasts. If privacy control is required, it only writes a
 * log line and stops. Otherwise it branches on the action: opt-in start is ignored, opt-in end
 * reads the enabled and location-enabled flags, and token registration or id receipt reads the
 * stored id. The values it reads are not used further.
 */
package jp.quavalor.popinfo.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.popinfo2.PopinfoLogger;
import app.popinfo2.PrefsStore;

public class PLocalBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Checked before the action is looked at, so no branch runs while privacy control is
        // required.
        if (PrefsStore.isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "PLocalBroadcastReceiver onReceive");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, "jp.quavalor.popinfo.sdk.callback.onOptInStarted")) {
            return;
        }
        if (TextUtils.equals(action, "jp.quavalor.popinfo.sdk.callback.onOptInEnded")) {
            PrefsStore.getBoolean2(context, "popinfo_enabled");
            PrefsStore.getBoolean2(context, "popinfo_location_enabled");
        } else if (TextUtils.equals(action, "jp.quavalor.popinfo.sdk.callback.onTokenRegistered") || TextUtils.equals(action, "jp.quavalor.popinfo.sdk.callback.onGotPopinfoId")) {
            PrefsStore.getPopinfoId(context);
        }
    }
}
