/*
 * Routes a toolbar click to one of CommonToolbar's static handlers, passing the stored toolbar and
 * the clicked view. Mode 0 goes to share, 1 goes to filter, and any other value goes to
 * notification.
 */
package jp.jallanor.views;

import android.view.View;

public final class CommonToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final CommonToolbar toolbar;

    public CommonToolbarClickListener(CommonToolbar toolbar, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                CommonToolbar.onShareClick(toolbar, view);
                break;
            case 1:
                CommonToolbar.onFilterClick(toolbar, view);
                break;
            default:
                CommonToolbar.onNotificationClick(toolbar, view);
                break;
        }
    }
}
