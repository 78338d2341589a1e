/*
 * Settings screen that wires a back button and reacts to setting changes. On API 33 and later,
 * turning "push_enabled" on while POST_NOTIFICATIONS is not granted shows a dialog. Its positive
 * button goes to OpenNotificationSettingsListener and its negative button to a no-op listener,
 * because notifications cannot be posted on those versions without that runtime permission.
 */
package jp.quavalor.popinfo.sdk;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import androidx.core.content.ContextCompat;

import popinfo.ui2.NoOpDialogClickListener;
import popinfo.ui2.OpenNotificationSettingsListener;

import app.popinfo2.PopinfoResources;

import ui.BackClickListener;

public class PopinfoSettings extends PopinfoBaseSettings {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((ImageButton) findViewById(R.id.popinfo_imgbtn_back)).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public final void onSettingChanged(String str, boolean z) {
        if (Build.VERSION.SDK_INT >= 33 && str.equals("push_enabled")) {
            // Any result other than 0 (PERMISSION_GRANTED) counts as missing; turning the setting
            // off never shows the dialog.
            if (z && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
                new AlertDialog.Builder(this)
                    .setTitle(PopinfoResources.getText(this, "popinfo_enabled_mismatch_title"))
                    .setMessage(PopinfoResources.getText(this, "popinfo_enabled_mismatch_message"))
                    .setPositiveButton(PopinfoResources.getText(this, "popinfo_enabled_mismatch_positive"), new OpenNotificationSettingsListener(this))
                    .setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener())
                    .show();
            }
        }
    }
}
