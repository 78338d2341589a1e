/*
 * Click handler that shows dialog type 12 through PopinfoDialogs for the settings screen. The
 * clicked view is not used.
 */
package popinfo.ui2;

import android.view.View;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo2.PopinfoDialogs;

public final class RedirectClickListener implements View.OnClickListener {
    public final PopinfoBaseSettings settings;

    public RedirectClickListener(PopinfoBaseSettings popinfoBaseSettings) {
        this.settings = popinfoBaseSettings;
    }

    @Override
    public final void onClick(View view) {
        PopinfoDialogs.showDialogByType(this.settings, 12);
    }
}
