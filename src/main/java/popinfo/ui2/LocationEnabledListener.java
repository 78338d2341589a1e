/*
 * Handles a click on the location option. It reads the stored popinfo_location_enabled flag and
 * negates it. It then hands the negated value to PopinfoSettingsManager.submitUserStatus, together
 * with three status pairs and a LocationEnabledToggleCallback built from the same settings screen
 * and value.
 */
package popinfo.ui2;

import android.view.View;

import java.util.ArrayList;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo.PopinfoSettingsManager;

import app.popinfo2.PairValue;
import app.popinfo2.PrefsStore;

public final class LocationEnabledListener implements View.OnClickListener {
    public final PopinfoBaseSettings settings;

    public LocationEnabledListener(PopinfoBaseSettings popinfoBaseSettings) {
        this.settings = popinfoBaseSettings;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the use of location and sends the location, Wi-Fi and Bluetooth states to the server
        boolean z = !PrefsStore.getBoolean2(this.settings, "popinfo_location_enabled");
        ArrayList<PairValue<String, Object>> list = new ArrayList<PairValue<String, Object>>();
        // All three pairs carry the same negated value z, so turning location off also reports
        // Wi-Fi and Bluetooth as off.
        list.add(new PairValue<String, Object>("location_enabled", z));
        list.add(new PairValue<String, Object>("wifi_enabled", z));
        list.add(new PairValue<String, Object>("bluetooth_enabled", z));
        PopinfoSettingsManager.submitUserStatus(this.settings, "popinfo_location_enabled", z, list, new LocationEnabledToggleCallback(this.settings, z));
    }
}
