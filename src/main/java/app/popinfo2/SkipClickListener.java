/*
 * Handles the Skip button of the opt-in dialog: it dismisses the dialog, then has OptInFragment
 * save the agreements.
 */
package app.popinfo2;

import android.view.View;

public final class SkipClickListener implements View.OnClickListener {
    public final OptInFragment.OptInDialogFragment holder;

    public SkipClickListener(OptInFragment.OptInDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        this.holder.getDialog().dismiss();
        OptInFragment.saveAgreements();
    }
}
