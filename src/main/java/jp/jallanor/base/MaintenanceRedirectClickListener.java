/*
 * Dialog button handler that moves from a fragment to the maintenance screen. It passes the
 * exception's maintenance message and title as extras and then finishes the fragment's activity.
 */
package jp.jallanor.base;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import jp.jallanor.apis.exceptions.ApiException;
import jp.jallanor.features.maintenance.MaintenanceActivity;
import jp.jallanor.repositories.DataRepository;

public final class MaintenanceRedirectClickListener implements DialogInterface.OnClickListener {
    public final ApiException exception;
    public final BaseFragment fragment;

    public MaintenanceRedirectClickListener(BaseFragment fragment, ApiException exception) {
        super();
        this.fragment = fragment;
        this.exception = exception;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DataRepository.isMaintenance = false;
        Fragment fragment = this.fragment;
        Intent intent = new Intent(fragment.requireContext(), MaintenanceActivity.class);
        intent.putExtra("is_maintenance", true);
        ApiException exception = this.exception;
        // The exception is dereferenced without a null check, so it must not be null; a null
        // message or title is passed on as it is.
        intent.putExtra("maintenanceMessage", exception.getMaintenanceMessage());
        intent.putExtra("maintenanceTitle", exception.getMaintenanceTitle());
        intent.addFlags(268468224);
        fragment.startActivity(intent);
        // Finishing the host activity after starting the new one keeps back navigation from
        // returning to it.
        fragment.requireActivity().finish();
    }
}
