/*
 * Records the retention choice under "proxy_retention" in the messaging preferences. Because it is
 * a success listener, the value is written only after the operation it is attached to has
 * succeeded.
 */
package messaging;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.SuccessListener;

/**
 * Stores the retention preference once the operation succeeds.
 */
public final class RetentionWriter implements SuccessListener<Void>
{
    public final Context context;
    public final boolean retentionPreference;
    
    public RetentionWriter(final Context context, final boolean retentionPreference) {
        this.context = context;
        this.retentionPreference = retentionPreference;
    }
    
    @Override
    public void onSuccess(final Void o) {
        final SharedPreferences messagingPreferences = MessagingPrefs.getMessagingPreferences(this.context);
        final SharedPreferences.Editor edit = messagingPreferences.edit();
        edit.putBoolean("proxy_retention", this.retentionPreference);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no failure.
        edit.apply();
    }
}
