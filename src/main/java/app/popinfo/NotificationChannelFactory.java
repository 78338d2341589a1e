/*
 * Builds the SDK's notification channel with the fixed id popinfo_notification_q_or_higher from
 * app resources and stored preferences. A channel the system already has under that id is returned
 * unchanged, so later edits to the name, importance, vibration or sound do not reach it. The
 * method only constructs the channel and does not register it with NotificationManager.
 */
package app.popinfo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.text.TextUtils;

import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

public abstract class NotificationChannelFactory {
    public static NotificationChannel createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("popinfo_notification_q_or_higher");
        if (notificationChannel == null) {
            String channelName = PopinfoResources.getString(context, "popinfo_notification_channel_name");
            // A name that is empty or longer than 40 characters falls back to "Info". For example,
            // a 41-character resource string yields "Info".
            CharSequence charSequence = !TextUtils.isEmpty(channelName) && channelName.length() <= 40
                    ? PopinfoResources.getString(context, "popinfo_notification_channel_name") : "Info";
            // The default 4 is NotificationManager.IMPORTANCE_HIGH. A resource value is kept only
            // within 0 to 5, the IMPORTANCE_NONE to IMPORTANCE_MAX range, so both "7" and "high"
            // end up as 4.
            int importance = 4;
            if (!TextUtils.isEmpty(PopinfoResources.getString(context, "popinfo_notification_channel_importance_q_or_higher"))) {
                try {
                    importance = Integer.valueOf(PopinfoResources.getString(context, "popinfo_notification_channel_importance_q_or_higher"));
                    if (importance < 0 || importance > 5) {
                        importance = 4;
                    }
                } catch (NumberFormatException unused) {
                    importance = 4;
                }
            }
            notificationChannel = new NotificationChannel("popinfo_notification_q_or_higher", charSequence, importance);
            if (!TextUtils.isEmpty(PopinfoResources.getString(context, "popinfo_notification_channel_desc"))) {
                notificationChannel.setDescription(PopinfoResources.getString(context, "popinfo_notification_channel_desc"));
            }
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            boolean vibrationEnabled = PrefsStore.getBoolean2(context, "popinfo_vibration_enabled");
            if (vibrationEnabled) {
                notificationChannel.enableVibration(true);
                // The int array resource is copied into a long[] because setVibrationPattern takes
                // longs. If no popinfo_vibration_pattern array exists, getIdentifier returns 0 and
                // getIntArray throws Resources.NotFoundException.
                int[] vibrationPattern = context.getResources().getIntArray(context.getResources().getIdentifier("popinfo_vibration_pattern", "array", context.getPackageName()));
                long[] jArr = new long[vibrationPattern.length];
                for (int i = 0; i < vibrationPattern.length; i++) {
                    jArr[i] = vibrationPattern[i];
                }
                notificationChannel.setVibrationPattern(jArr);
            } else {
                notificationChannel.enableVibration(false);
                // Vibration and sound are turned off explicitly when disabled rather than left at
                // the channel defaults.
                notificationChannel.setVibrationPattern(null);
            }
            boolean soundEnabled = PrefsStore.getBoolean2(context, "popinfo_sound_enabled");
            if (soundEnabled) {
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                // Content type 4 is CONTENT_TYPE_SONIFICATION. Usage 4 is USAGE_ALARM and usage 5
                // is USAGE_NOTIFICATION, chosen by a boolean resource.
                builder.setContentType(4);
                builder.setUsage(PopinfoResources.getBoolean(context, "popinfo_notification_use_alarm_audio_signal") ? 4 : 5);
                int soundIdentifier = PopinfoResources.getResourceId(context, "popinfo_alarm", "raw");
                // Points at the raw resource popinfo_alarm through an android.resource URI built
                // from the package name and the numeric resource id.
                Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundIdentifier);
                notificationChannel.setSound(sound, builder.build());
            } else {
                notificationChannel.setSound(null, null);
            }
            notificationChannel.setShowBadge(true);
        }
        return notificationChannel;
    }
}
