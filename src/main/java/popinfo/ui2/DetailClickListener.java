/*
 * Click handler that passes its settings screen to ListNavigator.openUserSegmentSettings. The
 * clicked view is ignored, so one instance can serve any view.
 */
package popinfo.ui2;

import android.view.View;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import popinfo.ui.ListNavigator;

public final class DetailClickListener implements View.OnClickListener {
    public final PopinfoBaseSettings settings;

    public DetailClickListener(PopinfoBaseSettings popinfoBaseSettings) {
        this.settings = popinfoBaseSettings;
    }

    @Override
    public final void onClick(View view) {
        ListNavigator.openUserSegmentSettings(this.settings);
    }
}
