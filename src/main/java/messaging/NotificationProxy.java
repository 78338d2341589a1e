/*
 * Performs notification-delegation setup unless the "proxy_notification_initialized" flag is
 * already true in the messaging preferences. It reads the manifest meta-data flag
 * "firebase_messaging_notification_delegation_enabled", defaulting to true when the flag is absent
 * or cannot be read. That value is passed to a RetentionTask along with a fresh TokenCallback, and
 * the task is run at once. Nothing here sets the initialized flag.
 */
package messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import tasks.TokenCallback;

/**
 * Initializer for the notification proxy.
 */
public final class NotificationProxy {
    public static void initialize(final Context context) {
        final SharedPreferences messagingPreferences = MessagingPrefs.getMessagingPreferences(context);
        if (messagingPreferences.getBoolean("proxy_notification_initialized", false)) {
            return;
        }
        boolean b = true;
        // A NameNotFoundException from the lookup leaves b at its default of true.
        try {
            final Context applicationContext = context.getApplicationContext();
            final PackageManager packageManager = applicationContext.getPackageManager();
            // Breaking out of the labeled block at any null keeps the default true without nesting
            // the checks.
            Label_0109: {
                if (packageManager == null) {
                    break Label_0109;
                }
                // 128 is PackageManager.GET_META_DATA; without that flag, applicationInfo.metaData
                // would not be filled in.
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), 128);
                if (applicationInfo == null) {
                    break Label_0109;
                }
                final Bundle metaData = applicationInfo.metaData;
                if (metaData == null) {
                    break Label_0109;
                }
                if (metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                    b = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                }
            }
        }
        catch (final PackageManager.NameNotFoundException ex) {}
        final TokenCallback tokenCallback = new TokenCallback<>();
        new RetentionTask(context, b, tokenCallback).run();
    }
}
