/*
 * Routes a toolbar click to one of CommonToolbar's static handlers, passing the stored toolbar and
 * the clicked view. Mode 0 calls onRight1Click, 1 calls onMyBestClick, and any other value calls
 * onLeftClick.
 */
package jp.jallanor.views;

import android.view.View;

public final class CommonToolbarNavListener implements View.OnClickListener {

    public final int mode;
    public final CommonToolbar toolbar;

    public CommonToolbarNavListener(CommonToolbar toolbar, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                CommonToolbar.onRight1Click(toolbar, view);
                break;
            case 1:
                CommonToolbar.onMyBestClick(toolbar, view);
                break;
            default:
                CommonToolbar.onLeftClick(toolbar, view);
                break;
        }
    }
}
