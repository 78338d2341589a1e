/*
 * Routes a dialog button click to one of CommonDialog's static handlers, passing the stored dialog
 * and the click arguments. Mode 0 goes to the primary-button handler and any other mode goes to
 * the secondary one.
 */
package jp.jallanor.views;

import android.content.DialogInterface;

public final class CommonDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final CommonDialog dialog;

    public CommonDialogClickListener(CommonDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                CommonDialog.onPrimaryButtonClick(dialog, dialogInterface, i);
                break;
            default:
                CommonDialog.onSecondaryButtonClick(dialog, dialogInterface, i);
                break;
        }
    }
}
