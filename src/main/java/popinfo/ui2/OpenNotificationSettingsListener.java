/*
 * Opens the system notification settings page for this app, from either a dialog button or a view
 * click. The package name goes in the APP_PACKAGE extra so the page shows this app. The view
 * handler calls the dialog handler with a null dialog and 0, neither of which that handler reads.
 */
package popinfo.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

public final class OpenNotificationSettingsListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final PopinfoBaseSettings context;

    public OpenNotificationSettingsListener(PopinfoBaseSettings popinfoSettings) {
        this.context = popinfoSettings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        Context context = this.context;
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public final void onClick(View view) {
        onClick(null, 0);
    }
}
