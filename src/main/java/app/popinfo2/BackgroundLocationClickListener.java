/*
 * Handles a tap on the background-location button of the opt-in dialog: it closes that dialog,
 * then asks Android for the background location permission through the fragment tagged
 * "DialogV23Fragment".
 */
package app.popinfo2;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundLocationClickListener implements View.OnClickListener {
    public final OptInFragment.OptInDialogFragment holder;

    public BackgroundLocationClickListener(OptInFragment.OptInDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        // The prompt is dismissed first, so the system permission dialog is left on screen by
        // itself.
        this.holder.getDialog().dismiss();
        Activity activity = OptInFragment.activity;
        Fragment fragment;
        List<String> listPermissionsNeeded = new ArrayList<>();

        listPermissionsNeeded.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        String tagString = "DialogV23Fragment";
        String listPermissionsNeededList[] = listPermissionsNeeded.toArray(
                new String[listPermissionsNeeded.size()]);

        fragment = OptInFragment.activity.getFragmentManager().findFragmentByTag(tagString);
        // Request code 2 is passed back to this fragment's permission-result callback, which uses
        // it to tell this request apart from others.
        fragment.requestPermissions(listPermissionsNeededList,2);

    }
}
