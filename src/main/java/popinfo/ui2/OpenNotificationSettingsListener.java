package popinfo.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.quavalor.popinfo.sdk.PopinfoSettings;

public final class OpenNotificationSettingsListener implements DialogInterface.OnClickListener {
    public final PopinfoSettings context;

    public OpenNotificationSettingsListener(PopinfoSettings popinfoSettings) {
        this.context = popinfoSettings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        Context context = this.context;
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }
}
