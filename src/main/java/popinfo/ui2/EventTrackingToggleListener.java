/*
 * Flips the event-tracking setting on each click. It reads the current state from
 * PopinfoSettingsManager, stores the opposite under popinfo_event_tracking_enabled, calls
 * AlarmScheduler.scheduleEventSend and then sets the checkbox to the new value.
 */
package popinfo.ui2;

import android.view.View;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo.AlarmScheduler;
import app.popinfo.PopinfoSettingsManager;

import app.popinfo2.PrefsStore;

public final class EventTrackingToggleListener implements View.OnClickListener {
    public final PopinfoBaseSettings settings;

    public EventTrackingToggleListener(PopinfoBaseSettings popinfoBaseSettings) {
        this.settings = popinfoBaseSettings;
    }

    @Override
    public final void onClick(View view) {
        boolean z = !PopinfoSettingsManager.isEventTrackingEnabled(this.settings);
        PrefsStore.putBoolean(this.settings, "popinfo_event_tracking_enabled", z);
        AlarmScheduler.scheduleEventSend(this.settings);
        this.settings.setChecked("popinfo_event_tracking_enabled_check", z);
    }
}
