/*
 * Keeps a shared list of checked positions in step with a multi-choice dialog. Checking adds the
 * position, and unchecking removes it if present.
 */
package popinfo.ui2;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class LocationSourceChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final ArrayList selectedIndices;

    public LocationSourceChoiceListener(ArrayList arrayList) {
        this.selectedIndices = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        if (z) {
            this.selectedIndices.add(Integer.valueOf(i));
        } else if (this.selectedIndices.contains(Integer.valueOf(i))) {
            // remove(Integer) removes the matching value. Passing a plain int would remove the
            // element at that index instead.
            this.selectedIndices.remove(Integer.valueOf(i));
        }
    }
}
