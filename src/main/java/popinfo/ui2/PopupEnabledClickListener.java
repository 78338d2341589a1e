/*
 * Flips the popinfo_popup_enabled preference on each click and shows the new value in its
 * checkbox. Unlike the push toggle, it writes the preference directly without a callback.
 */
package popinfo.ui2;

import android.view.View;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo2.PrefsStore;

public final class PopupEnabledClickListener implements View.OnClickListener {
    public final PopinfoBaseSettings settings;

    public PopupEnabledClickListener(PopinfoBaseSettings popinfoBaseSettings) {
        this.settings = popinfoBaseSettings;
    }

    @Override
    public final void onClick(View view) {
        boolean z = !PrefsStore.getBoolean2(this.settings, "popinfo_popup_enabled");
        PrefsStore.putBoolean(this.settings, "popinfo_popup_enabled", z);
        this.settings.setChecked("popinfo_popup_enabled_check", z);
    }
}
