/*
 * Handles both buttons of the push permission prompt in the opt-in dialog: it saves the answer,
 * then moves on to the dialog for the current request type.
 */
package app.popinfo2;

import android.content.DialogInterface;

public final class PushPermissionClickListener implements
        DialogInterface.OnClickListener {

    public final OptInFragment.OptInDialogFragment holder;

    public PushPermissionClickListener(OptInFragment.OptInDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive means push is allowed, and the negative button turns it off. Both flags below
        // are set either way, marking the question as answered.
        boolean isChecked = which == DialogInterface.BUTTON_POSITIVE;
        PrefsStore.setPopinfoEnabled(OptInFragment.activity, isChecked);
        PrefsStore.putBoolean(OptInFragment.activity, "popinfo_agreement_push",
                true);
        PrefsStore.putBoolean(OptInFragment.activity, "popinfo_optin_push",
                true);

        /* Handle User selection */
        OptInFragment.showDialog(OptInFragment.OptInDialogFragment
                .getRequestType());
    }
}
