/*
 * Handles OK on the information step of the opt-in dialog: it marks "popinfo_optin_information" as
 * answered, then has OptInFragment show the dialog for the current request type.
 */
package app.popinfo2;

import android.content.DialogInterface;

public final class InformationClickListener implements
        DialogInterface.OnClickListener {

    public final OptInFragment.OptInDialogFragment holder;

    public InformationClickListener(OptInFragment.OptInDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsStore.putBoolean(OptInFragment.activity, "popinfo_optin_information",
                true);

        /* Handle User selection */
        OptInFragment.showDialog(OptInFragment.OptInDialogFragment
                .getRequestType());
    }
}
