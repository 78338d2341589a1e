/*
 * Builds a location-mode string from the chosen dialog indices when the dialog button is clicked,
 * and hands it to the settings manager. When every item is chosen the mode is "all". Otherwise the
 * chosen item texts are joined with "|" and wrapped in "|" on both ends. The previously stored
 * mode is passed along with the new one.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.popinfo2.PrefsStore;
import app.popinfo.PopinfoSettingsManager;

import java.util.ArrayList;

public final class LocationModeClickListener implements DialogInterface.OnClickListener {
    public final PopinfoBaseSettings settings;
    /**
     * Holds Integer positions into items; each entry is cast to Integer and used as a list index.
     */
    public final ArrayList selectedIndices;
    public final ArrayList items;

    public LocationModeClickListener(PopinfoBaseSettings settings, ArrayList selectedIndices, ArrayList items) {
        this.settings = settings;
        this.selectedIndices = selectedIndices;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String locationMode;
        ArrayList<String> elements = new ArrayList<String>();
        // Uses >= so a selection count equal to the item count becomes "all"; for example, 3 of 3
        // chosen gives "all" and not "|a|b|c|".
        if (selectedIndices.size() >= items.size()) {
            locationMode = "all";
        } else {
            for (int i = 0; i < selectedIndices.size(); i++) {
                elements.add(items.get((Integer) selectedIndices.get(i)).toString());
            }
            // Example: chosen items "a" and "c" give "|a|c|", and an empty selection gives "||".
            locationMode = "|" + TextUtils.join("|", elements) + "|";
        }
        PopinfoSettingsManager.updateLocationSettings(settings, "popinfo_location_mode", locationMode,
                PrefsStore.getString(settings, "popinfo_location_mode"), locationMode, new LocationModeCallback());
    }
}
