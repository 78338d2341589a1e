/*
 * Builds and shows the location-source multi-choice dialog. It loads parallel value and entry
 * arrays from resources and drops the fused, wifi and bluetooth sources that MetaDataConfig
 * reports as off. It then pre-checks the sources named in the stored popinfo_location_mode. One
 * selection list goes both to LocationSourceChoiceListener, which edits it while the dialog is
 * open, and to LocationModeClickListener for the OK button.
 */
package popinfo.ui2;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import jp.quavalor.popinfo.sdk.baseui.LocationModeClickListener;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSettings;

import app.popinfo2.MetaDataConfig;
import app.popinfo2.PrefsStore;

public final class LocationSourceClickListener implements View.OnClickListener {
    public final PopinfoBaseSettings settings;

    public LocationSourceClickListener(PopinfoBaseSettings popinfoBaseSettings) {
        this.settings = popinfoBaseSettings;
    }

    @Override
    public final void onClick(View view) {
        int fusedIndex;
        int wifiIndex;
        int bluetoothIndex;
        CharSequence[] valueArray = this.settings.getResources().getTextArray(this.settings.getResources().getIdentifier("popinfo_location_source_values", "array", this.settings.getPackageName()));
        CharSequence[] entryArray = this.settings.getResources().getTextArray(this.settings.getResources().getIdentifier("popinfo_location_source_entries", "array", this.settings.getPackageName()));
        ArrayList entries = new ArrayList(Arrays.asList(entryArray));
        ArrayList values = new ArrayList(Arrays.asList(valueArray));
        // Each removal takes the same index out of both lists, so entries and values stay aligned.
        // A value that is not found skips its removal.
        if (!MetaDataConfig.usesLocation(this.settings) && (fusedIndex = values.indexOf("fused")) >= 0) {
            entries.remove(fusedIndex);
            values.remove(fusedIndex);
        }
        if (!MetaDataConfig.usesWifi(this.settings) && (wifiIndex = values.indexOf("wifi")) >= 0) {
            entries.remove(wifiIndex);
            values.remove(wifiIndex);
        }
        // The bluetooth option is governed by the iBeacon source setting.
        if (!MetaDataConfig.isLocationSourceEnabled(this.settings, "iBeacon") && (bluetoothIndex = values.indexOf("bluetooth")) >= 0) {
            entries.remove(bluetoothIndex);
            values.remove(bluetoothIndex);
        }
        CharSequence[] entryItems = new CharSequence[entries.size()];
        entries.toArray(entryItems);
        entries.toString();
        values.toString();
        ArrayList selectedIndices = new ArrayList();
        // A mode of "all" checks every item. Otherwise an item is checked when its value appears
        // between pipes: mode "|fused|wifi|" checks fused and wifi but not bluetooth.
        String mode = PrefsStore.getString(this.settings, "popinfo_location_mode");
        // Positions refer to the filtered lists, so they match the items the dialog shows.
        boolean[] checkedItems = new boolean[values.size()];
        for (int i = 0; i < values.size(); i++) {
            String value = ((CharSequence) values.get(i)).toString();
            if (mode.equals("all")) {
                checkedItems[i] = true;
            } else if (!mode.contains("|" + value + "|")) {
                continue;
            } else {
                checkedItems[i] = true;
            }
            // Only checked positions reach this line, so selectedIndices starts out equal to the
            // pre-checked items.
            selectedIndices.add(Integer.valueOf(i));
        }
        selectedIndices.toString();
        // The choice listener and LocationModeClickListener share the same selectedIndices list.
        // The OK handler also receives values, so it can map positions back to source names.
        new AlertDialog.Builder(this.settings).setTitle(this.settings.getResources().getIdentifier("popinfo_location_mode_title", "string", this.settings.getPackageName())).setMultiChoiceItems(entryItems, checkedItems, new LocationSourceChoiceListener(selectedIndices)).setPositiveButton(17039370, new LocationModeClickListener(this.settings, selectedIndices, values)).setNegativeButton(17039360, new NoOpDialogClickListener()).show();
    }
}
