/*
 * Button handler for a reading error dialog that either switches the reading flag off in
 * DataRepository or sets up a guest session through ApiRepository.
 */
package jp.jallanor.features.reading;

import android.content.DialogInterface;

import jp.jallanor.base.JallanorApplication;
import jp.jallanor.repositories.ApiRepository;
import jp.jallanor.repositories.DataRepository;

/**
 * Kind 0 clears DataRepository.reading; any other kind resets the login state. The pressed
 * button index is ignored.
 */
public final class ReadingErrorDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ReadingErrorDialogListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The kind is fixed at construction, so one dialog can attach different instances to
        // different buttons.
        switch (this.kind) {
            case 0:
                DataRepository.INSTANCE.setReading(false);
                return;
            default:
                // The application comes from ApiRepository itself, so this listener needs no
                // context of its own.
                JallanorApplication application = ApiRepository.INSTANCE.getApplication();
                ApiRepository.INSTANCE.setupGuest(application);
                return;
        }
    }
}
