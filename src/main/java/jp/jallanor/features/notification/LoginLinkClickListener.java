/*
 * Click listener that starts LoginWebViewActivity from the held NotificationActivity. The mode
 * selects one of two switch branches, but both build the same explicit Intent, so every mode value
 * opens the same screen.
 */
package jp.jallanor.features.notification;

import android.content.Intent;
import android.view.View;

import jp.jallanor.features.login.LoginWebViewActivity;

public final class LoginLinkClickListener implements View.OnClickListener {
    public final int mode;
    public final NotificationActivity activity;

    public LoginLinkClickListener(NotificationActivity notificationActivity, int mode) {
        this.mode = mode;
        this.activity = notificationActivity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 and every other value behave the same; a mode that needs different behaviour
        // requires its own case here.
        switch (this.mode) {
            case 0:
                NotificationActivity notificationActivity = this.activity;
                // The activity is both the Intent's context and the caller of startActivity.
                notificationActivity.startActivity(new Intent(notificationActivity, LoginWebViewActivity.class));
                return;
            default:
                NotificationActivity notificationActivity2 = this.activity;
                notificationActivity2.startActivity(new Intent(notificationActivity2, LoginWebViewActivity.class));
                return;
        }
    }
}
