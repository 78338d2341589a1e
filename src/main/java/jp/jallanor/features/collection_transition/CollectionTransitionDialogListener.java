/*
 * Ignores every click; the button does only what its dialog does by default.
 */
package jp.jallanor.features.collection_transition;

import android.content.DialogInterface;

public final class CollectionTransitionDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
