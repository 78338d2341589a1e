/*
 * Turns a string id into an integer notification id, so that separate notifications can coexist
 * when a resource flag enables multiple notifications.
 */
package app.popinfo;

import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.text.TextUtils;

import app.popinfo2.PopinfoResources;

public abstract class NotificationIds {
    public static NotificationManager notificationManager;

    /**
     * Returns 0 unless the id is non-empty and multiple notifications are enabled. Otherwise it
     * parses the last five characters: "msg1234567" gives 34567, while a non-numeric tail such as
     * "ab12c" gives 0.
     */
    public static int notificationId(ContextWrapper contextWrapper, String id) {
        int notificationId = 0;
        if (!TextUtils.isEmpty(id) && PopinfoResources.getBoolean(contextWrapper, "popinfo_notification_multiple_enabled")) {
            try {
                String id2 = id;
                if (id.length() > 5) {
                    id2 = id.substring(id.length() - 5);
                }
                notificationId = Integer.valueOf(id2).intValue();
            } catch (NumberFormatException e) {
                notificationId = 0;
            }
        }
        return notificationId;
    }
}
