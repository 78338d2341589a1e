/*
 * Turns an incoming Firebase data message into a notification. The data map is copied into an
 * Intent with CRLF changed to LF, and a receive event is recorded. When the stored settings allow
 * it, the message id is checked against a bounded list of recent ids in shared preferences so that
 * repeats are dropped. A new message sends a list-update broadcast and may start a popup activity.
 * It is then shown as a notification, and a tap opens the message view through either a dispatcher
 * activity or PopinfoService.
 */
package jp.quavalor.popinfo.sdk.fcm;

import app.popinfo.NotificationIds;
import app.popinfo.PopinfoManager2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.Map;

import jp.quavalor.popinfo.sdk.PopinfoService;
import jp.quavalor.popinfo.sdk.baseui.PopinfoNotificationDispatcher;

import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

import app.sdk.event.EventManager;

public class PopinfoMessagingService extends FirebaseMessagingService {

    /**
     * データメッセージを受信した際に呼ばれる.
     *
     * @param remoteMessage データメッセージ
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Privacy control is checked first, so no event, broadcast or notification happens while
        // it is required.
        if (PrefsStore.isPrivacyControlRequired(this)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(this, "FCMHandler fcmMessageHandler");
            return;
        }
        if (!MetaDataConfig.usesPush(this) || remoteMessage.getData().size() <= 0) {
            return;
        }
        Intent payload = new Intent();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            payload.putExtra(entry.getKey(), entry.getValue());
        }
        BaseBundle extras = payload.getExtras();
        // Second pass over the extras rewrites each string value with CRLF turned into LF.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                payload.putExtra(key, ((String) value).replace("\r\n", "\n"));
            }
        }
        String messageId = payload.getStringExtra("id");
        // A message without an id is dropped before any event is recorded, because the id drives
        // the duplicate check, the request code and the notification id.
        if (payload.getStringExtra("id") == null) {
            return;
        }
        EventManager.addEvent(this, "_push.receive", EventManager.encodeParam("id", messageId));
        // Boolean.valueOf is true only for the text "true" in any letter case; a missing
        // has_detail reads as false.
        boolean hasDetail = Boolean.valueOf(payload.getStringExtra("has_detail")).booleanValue();
        if (PrefsStore.isNoDialogNeeded(this) && PrefsStore.getBoolean2(this, "popinfo_enabled")) {
            // Notification handling runs only when push-only mode is set in metadata or the
            // message has a detail page.
            if (MetaDataConfig.getMetaData(this).getBoolean("POPINFO_USES_PUSH_ONLY", false) || hasDetail) {
                PrefsStore.putBoolean(this, "popinfo_messages_received", false);
                Intent updateIntent = new Intent("jp.quavalor.popinfo.sdk.intent.UPDATE_LIST");
                updateIntent.setPackage(getPackageName());
                sendBroadcast(updateIntent);
                SharedPreferences prefs = PrefsStore.getPreferences(this);
                String recentMessages = null;
                try {
                    // Recent ids are kept as one tab-separated string that starts with a tab; the
                    // default "\t" stands for an empty list and lets every id be matched as "\t" +
                    // id + "\t".
                    recentMessages = prefs.getString("popinfo_recent_messages", "\t");
                } catch (Exception ignored) {
                }
                // Skip messages that have already been received
                if (recentMessages.indexOf("\t" + messageId + "\t") >= 0) {
                    return;
                }
                PopinfoLogger.debugLog(this, "message received");
                // The new id goes at the front: stored "\t7\t" with id 9 becomes "\t9\t7\t".
                // Cutting to 1024 characters drops the oldest ids and may leave part of an id at
                // the end.
                String updatedRecentMessages = "\t" + messageId + recentMessages;
                if (updatedRecentMessages.length() > 1024) {
                    updatedRecentMessages = updatedRecentMessages.substring(0, 1024);
                }
                PrefsStore.putString(this, "popinfo_recent_messages", updatedRecentMessages);
                String encodedMessage = payload.getStringExtra("message");
                String message = null;
                if (encodedMessage != null) {
                    try {
                        // Flag 0 is Base64.DEFAULT; invalid input leaves message null, and the
                        // notification is then built with no text.
                        message = new String(Base64.decode(encodedMessage, 0));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                payload.getStringExtra("icon");
                PopinfoManager2.getCallback(this);
                // The popup starts only when metadata enables popups and the stored
                // popinfo_popup_enabled setting is true; the activity class is looked up by name
                // from a resource string, and the popup is skipped if that class is not found.
                if (MetaDataConfig.usesPopupAndroidQOrHigher(this) && PrefsStore.getBoolean2(this, "popinfo_popup_enabled")) {
                    PopinfoManager2.getCallback(this);
                    PopinfoManager2.getCallback(this);
                    String popupClassName = PopinfoResources.getString(this, "popinfo_class_popup");
                    Class<?> popupClass = null;
                    try {
                        popupClass = Class.forName(popupClassName);
                    } catch (ClassNotFoundException ignore) {
                    }
                    if (popupClass != null) {
                        Intent popupIntent = new Intent(this, popupClass);
                        popupIntent.setFlags(1342177280);
                        popupIntent.putExtras(payload.getExtras());
                        startActivity(popupIntent);
                    }
                }
                PopinfoManager2.getCallback(this);
                String messageViewClassName = PopinfoResources.getString(this, "popinfo_class_messageview");
                Class<?> messageViewClass = null;
                try {
                    messageViewClass = Class.forName(messageViewClassName);
                } catch (ClassNotFoundException ignore) {
                }
                Intent messageViewIntent = new Intent(this, messageViewClass);
                messageViewIntent.setFlags(67108864);
                messageViewIntent.putExtra("id", messageId);
                messageViewIntent.putExtra("src", "_notification");
                Intent startIntent = new Intent(this, PopinfoService.class);
                startIntent.setAction("jp.quavalor.popinfo.sdk.intent.START_ACTIVITY");
                startIntent.addCategory("_notification");
                startIntent.putExtra("activity", messageViewIntent);
                startIntent.putExtra("payload", payload);
                PendingIntent pendingIntent;
                int requestCode;
                // The request code comes from the last five characters of the id, so the value
                // always fits in an int; for example, id 1234567 gives 34567.
                if (messageId.length() > 5) {
                    requestCode = Integer.parseInt(messageId.substring(messageId.length() - 5));
                } else {
                    requestCode = Integer.parseInt(messageId);
                }
                // With the dispatcher enabled, a tap opens PopinfoNotificationDispatcher as an
                // activity; otherwise it starts PopinfoService with the START_ACTIVITY action.
                // Both intents carry the payload and the message-view intent.
                if (PopinfoResources.isDispatcherEnabled(this)) {
                    Intent dispatcherIntent = new Intent(this, PopinfoNotificationDispatcher.class);
                    dispatcherIntent.putExtra("payload", payload);
                    dispatcherIntent.putExtra("activity", messageViewIntent);
                    pendingIntent = PendingIntent.getActivity(this, requestCode, dispatcherIntent, 335544320);
                } else {
                    pendingIntent = PendingIntent.getService(this, requestCode, startIntent, 335544320);
                }
                String icon = payload.getStringExtra("icon");
                if (icon != null && PopinfoResources.getBoolean(this, "popinfo_notification_customize_enabled")) {
                    // The cached icon file name replaces ':' and '/' with '_', so "a:b/c" becomes
                    // "a_b_c".
                    File file = getFileStreamPath(icon.replaceAll("[:/]", "_"));
                    if (PopinfoResources.hasResource(this, icon)) {
                        BitmapFactory.decodeFile(file.getPath());
                    }
                    PopinfoManager2.getCallback(this);
                }
                String badge = payload.getStringExtra("badge");
                payload.getStringExtra("icon");
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "popinfo_notification_q_or_higher");
                builder.setTicker(message);
                builder.setContentText(message);
                builder.setContentTitle(PopinfoResources.getAppName(this));
                // getIdentifier returns 0 when the app has no popinfo_notification_icon drawable,
                // and the app's own icon is used instead.
                int identifier = getResources().getIdentifier("popinfo_notification_icon", "drawable", getPackageName());
                if (identifier == 0) {
                    identifier = getApplicationInfo().icon;
                }
                builder.setSmallIcon(identifier);
                MetaDataConfig.usesPopupAndroidQOrHigher(this);
                // The badge number is set only for a non-empty string of digits; "3" sets 3 and
                // "3a" is ignored.
                if (badge != null && !badge.isEmpty() && TextUtils.isDigitsOnly(badge)) {
                    builder.setNumber(Integer.parseInt(badge));
                }
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(message);
                builder.setStyle(style);
                builder.setWhen(System.currentTimeMillis());
                builder.setContentIntent(pendingIntent);
                Notification notification = builder.build();
                // The NotificationManager is stored in a static field the first time it is needed
                // and reused after that.
                NotificationManager notificationManager = NotificationIds.notificationManager;
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService("notification");
                    NotificationIds.notificationManager = notificationManager;
                }
                // Posted under the tag "popinfo"; the tag and id together identify this
                // notification for later updates or cancels.
                notificationManager.notify("popinfo", NotificationIds.notificationId(this, messageId), notification);
                PopinfoManager2.getCallback(this);
            }
        }
    }
}
