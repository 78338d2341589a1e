/*
 * Result handler for the location toggle. On a true result it rereads popinfo_location_enabled
 * from PrefsStore, sets the checkbox and enables or disables the location-mode layout to match. It
 * then reports location_enabled with the flag given at construction. A false result leaves the
 * screen unchanged.
 */
package popinfo.ui2;

import app.popinfo.PopinfoClient;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo2.PrefsStore;

public final class LocationEnabledToggleCallback extends PopinfoClient {
    public final boolean flag;
    public final PopinfoBaseSettings settings;

    public LocationEnabledToggleCallback(PopinfoBaseSettings popinfoBaseSettings, boolean z) {
        this.settings = popinfoBaseSettings;
        this.flag = z;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast requires a Boolean; any other type throws ClassCastException here.
        if (((Boolean) obj).booleanValue()) {
            PopinfoBaseSettings settings = this.settings;
            boolean enabled = PrefsStore.getBoolean2(settings, "popinfo_location_enabled");
            settings.setChecked("popinfo_location_enabled_check", enabled);
            settings.setLayoutEnabled("popinfo_location_mode_layout", enabled);
            settings.onSettingChanged("location_enabled", this.flag);
        }
    }
}
