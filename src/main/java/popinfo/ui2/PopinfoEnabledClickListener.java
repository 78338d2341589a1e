/*
 * On each click, computes the opposite of the stored popinfo_enabled value. It passes that value
 * twice to PopinfoSettingsManager.updatePushStatus, along with a PopinfoEnabledToggleCallback that
 * carries it. Nothing is written to PrefsStore here; the callback rereads the preference.
 */
package popinfo.ui2;

import android.view.View;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo2.PrefsStore;

import app.popinfo.PopinfoSettingsManager;

public final class PopinfoEnabledClickListener implements View.OnClickListener {
    public final PopinfoBaseSettings settings;

    public PopinfoEnabledClickListener(PopinfoBaseSettings popinfoBaseSettings) {
        this.settings = popinfoBaseSettings;
    }

    @Override
    public final void onClick(View view) {
        boolean z = !PrefsStore.getBoolean2(this.settings, "popinfo_enabled");
        PopinfoSettingsManager.updatePushStatus(this.settings, z, z, new PopinfoEnabledToggleCallback(this.settings, z));
    }
}
