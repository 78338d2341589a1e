/*
 * Dialog button handler for the splash screen, chosen by action. Action 0 opens the app's store
 * page in a browser and then shows the go-to-store dialog again. Any other action reloads the
 * config through the view model.
 */
package jp.jallanor.features.splash;

import android.content.DialogInterface;

import jp.jallanor.utils.Utils;

public final class SplashDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SplashActivity activity;

    public SplashDialogClickListener(SplashActivity splashActivity, int i) {
        this.action = i;
        this.activity = splashActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity this$0 = this.activity;
        switch (this.action) {
            case 0: {
                Utils.INSTANCE.startBrowser(this$0, "http://play.google.com/store/apps/details?id=com.example.app");
                SplashActivity.Companion.showGoToStoreDialog(this$0);
                return;
            }
            default: {
                this$0.getViewModel().getConfig(this$0);
                return;
            }
        }
    }
}
