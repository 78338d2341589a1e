/*
 * Base for a message detail screen keyed by the id extra. onCreate clears the message's
 * notification and calls loadMessage. loadMessage reads the row from the messages content
 * provider, copies its fields into the intent extras, marks it read and calls onMessageLoaded.
 * When no row exists, onCreate shows a dialog and, if no message was ever received, starts a check
 * task. Resume and pause log appear and disappear events with the id, skipped across configuration
 * changes, and MessageUrlClient logs each link a detail page opens.
 */
package jp.quavalor.popinfo.sdk.baseui;

import app.popinfo.NotificationIds;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.PopinfoMessageProvider;
import jp.quavalor.popinfo.sdk.PopinfoMessageView;

import popinfo.ui2.DetailBaseUiCheckTask;

import app.popinfo2.MessageContract;
import app.popinfo2.PopinfoDialogs;
import app.popinfo2.PrefsStore;

import app.sdk.event.EventManager;

import app.sdk.param.EventParam;
import popinfo.model.MessageData;

public class PopinfoBaseMessageView extends PopinfoActivity {
    public static int changingConfigurations;
    /**
     * Holds -1 until onCreate parses the id extra; a missing or non-numeric extra makes that parse
     * throw.
     */
    public long messageId = -1;

    public void onMessageLoaded(MessageData data) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.messageId = Long.parseLong(getIntent().getStringExtra("id"));

        // The manager is cached in a static field on NotificationIds and fetched only when that
        // field is empty.
        NotificationManager notificationManager = NotificationIds.notificationManager;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationIds.notificationManager = notificationManager;
        }

        // Cancels using the popinfo tag and the notification id derived from this message id.
        notificationManager.cancel("popinfo", NotificationIds.notificationId(this, String.valueOf(this.messageId)));

        if (!loadMessage()) {
            // Dialog type 8 is used when messages have been received before; otherwise dialog type
            // 4 is kept in PopinfoActivity.dialog while DetailBaseUiCheckTask runs.
            if (PrefsStore.getBoolean2(this, "popinfo_messages_received")) {
                PopinfoDialogs.showDialogByType(this, 8);
            } else {
                PopinfoActivity.dialog = PopinfoDialogs.showDialogByType(this, 4);
                new DetailBaseUiCheckTask(this).execute((Void) null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PopinfoActivity.dismissDialog();
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_S.detail.appear", EventManager.encodeParam("id", String.valueOf(this.messageId)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved first so the check below and the next onResume see whether this pause is a
        // configuration change.
        changingConfigurations = getChangingConfigurations();
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_S.detail.disappear", EventManager.encodeParam("id", String.valueOf(this.messageId)));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
    }

    public final boolean loadMessage() {
        long id = this.messageId;
        Uri uri = MessageContract.getMessagesUri(this);
        // The selection is built from the long id, so id 42 gives _id = 42; only the first
        // matching row is read.
        Cursor cursor = getContentResolver().query(uri, null, "_id" + " = " + id, null, null);
        MessageData messageData2;
        MessageData result;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                MessageData messageData3 = new MessageData();
                messageData3.id = id;
                messageData3.icon = cursor.getString(cursor.getColumnIndex("icon"));
                messageData3.shop = cursor.getString(cursor.getColumnIndex("shop"));
                messageData3.title = cursor.getString(cursor.getColumnIndex("title"));
                messageData3.contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                messageData3.content = cursor.getString(cursor.getColumnIndex("content"));
                messageData3.url = cursor.getString(cursor.getColumnIndex("url"));
                cursor.getString(cursor.getColumnIndex("category"));
                messageData3.sent = cursor.getLong(cursor.getColumnIndex("sent"));
                messageData2 = messageData3;
            } else {
                messageData2 = null;
            }
            MessageData messageData4 = messageData2;
            if (cursor != null) {
                cursor.close();
            }
            result = messageData4;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }

        MessageData result2 = result;
        if (result2 == null) {
            return false;
        }
        // Extras keep the fields for subclasses; the extra key is content-type while the column is
        // content_type.
        Intent intent = getIntent();
        intent.putExtra("icon", result2.icon);
        intent.putExtra("shop", result2.shop);
        intent.putExtra("title", result2.title);
        intent.putExtra("content-type", result2.contentType);
        intent.putExtra("content", result2.content);
        intent.putExtra("url", result2.url);
        intent.putExtra("time", result2.sent);
        PopinfoMessageProvider.markAsRead(this, String.valueOf(result2.id));
        onMessageLoaded(result2);
        return true;
    }

    /**
     * Logs _S.detail.openUrl with the given view's message id, src link and the URL, then leaves
     * the loading decision to the default client.
     */
    public class MessageUrlClient extends WebViewClient {
        public final PopinfoMessageView messageView;

        public MessageUrlClient(PopinfoMessageView wv) {
            this.messageView = wv;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
            List<EventParam> params = new ArrayList<>();
            String id = String.valueOf(this.messageView.messageId);
            params.add(new EventParam("id", id));
            params.add(new EventParam("src", "link"));
            params.add(new EventParam("url", stringUrl));
            String content = EventManager.encodeParams(params);
            EventManager.addEvent(this.messageView, "_S.detail.openUrl", content);
            return super.shouldOverrideUrlLoading(view, stringUrl);
        }
    }
}
