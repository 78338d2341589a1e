/*
 * Opens the "com.google.firebase.messaging" preferences in private mode (0). It uses the
 * application context when one exists, so callers with any context reach the same file; otherwise
 * it uses the context given.
 */
package messaging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility for loading messaging shared prefs.
 */
public final class MessagingPrefs {
    public static SharedPreferences getMessagingPreferences(final Context context) {
        Context context2;
        if ((context2 = context.getApplicationContext()) == null) {
            context2 = context;
        }
        return context2.getSharedPreferences("com.google.firebase.messaging", 0);
    }
}
