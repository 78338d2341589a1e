/*
 * Refreshes the push settings screen after a push-enabled change. On a true result it rereads
 * popinfo_enabled, sets the main checkbox and enables or disables the popup, sound and vibration
 * layouts to match. It then reports push_enabled with the flag given at construction. The screen
 * follows the stored value, while the report carries the requested one.
 */
package popinfo.ui2;

import app.popinfo.PopinfoClient;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo2.PrefsStore;

public final class PopinfoEnabledToggleCallback extends PopinfoClient {
    public final boolean flag;
    public final PopinfoBaseSettings settings;

    public PopinfoEnabledToggleCallback(PopinfoBaseSettings popinfoBaseSettings, boolean z) {
        this.settings = popinfoBaseSettings;
        this.flag = z;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast requires a Boolean; a false result skips every update.
        if (((Boolean) obj).booleanValue()) {
            PopinfoBaseSettings settings = this.settings;
            boolean enabled = PrefsStore.getBoolean2(settings, "popinfo_enabled");
            settings.setChecked("popinfo_enabled_check", enabled);
            settings.setLayoutEnabled("popinfo_popup_enabled_layout", enabled);
            settings.setLayoutEnabled("popinfo_sound_enabled_layout", enabled);
            settings.setLayoutEnabled("popinfo_vibration_enabled_layout", enabled);
            settings.onSettingChanged("push_enabled", this.flag);
        }
    }
}
