/*
 * Trampoline activity opened from a notification. Unless privacy control is required, it reads a
 * nested activity intent, may start it and logs a push-open event. It then always finishes itself
 * without showing anything.
 */
package jp.quavalor.popinfo.sdk.baseui;

import app.popinfo.PopinfoManager2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.popinfo2.PopinfoLogger;
import app.popinfo2.PrefsStore;

import app.sdk.event.EventManager;

import app.sdk.param.EventParam;

public class PopinfoNotificationDispatcher extends android.app.Activity {

    @Override
    public final void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        if (PrefsStore.isPrivacyControlRequired(this)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(this, "PopinfoNotificationDispatcher NotificationDispatcher");
        } else if (getIntent().getParcelableExtra("activity") instanceof Intent) {
            Intent intent = (Intent) getIntent().getParcelableExtra("activity");
            String src = intent.getStringExtra("src");

            // Launch the target activity and record the push-open event
            if (getIntent().getParcelableExtra("payload") instanceof Intent
                    || !TextUtils.equals(src, "_notification")) {
                Intent payloadIntent = (Intent) getIntent().getParcelableExtra("payload");
                // The target starts in a new task only when handleCallbackIntent returns true; the
                // event below is logged either way.
                if (PopinfoManager2.handleCallbackIntent(this, intent)) {
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                List<EventParam> params = new ArrayList();
                // The event id is the nested intent's id extra, and src is fixed to notification.
                params.add(new EventParam("id", intent.getStringExtra("id")));
                params.add(new EventParam("src", "notification"));

                String content = EventManager.encodeParams(params);
                EventManager.addEvent(this, "_S.push.open", content);
            }

        }

        finish();
    }

}
