/*
 * Dialog button handler that asks the terms view model whether to go on to login, passing the
 * activity as context; it does the same whichever button it is attached to.
 */
package jp.jallanor.features.terms;

import android.content.DialogInterface;

public final class UsingTermsAgreeListener implements DialogInterface.OnClickListener {
    public final UsingTermsActivity activity;

    public UsingTermsAgreeListener(UsingTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.getViewModel().judgeShouldGotoLogin(activity);
    }
}
