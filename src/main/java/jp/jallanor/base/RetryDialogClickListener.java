/*
 * Dialog button handler whose retryType picks one of three actions. With 0, any BaseActivity goes
 * to the maintenance screen; with 1, a CollectionTransitionActivity does the same; any other value
 * raises that activity's error count and reruns a callback. For 0 and 1 the payload must be a
 * Result.Error, and otherwise it must be a CollectionTransitionAltCallback; a mismatch throws
 * ClassCastException on click.
 */
package jp.jallanor.base;

import android.content.DialogInterface;
import android.content.Intent;

import jp.jallanor.apis.Result;
import jp.jallanor.apis.exceptions.ApiException;
import jp.jallanor.features.collection_transition.CollectionTransitionActivity;
import jp.jallanor.features.collection_transition.CollectionTransitionAltCallback;
import jp.jallanor.features.maintenance.MaintenanceActivity;

public final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final int retryType;
    public final Object payload;

    public RetryDialogClickListener(BaseActivity activity, Object payload, int retryType) {
        super();
        this.activity = activity;
        this.payload = payload;
        this.retryType = retryType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both maintenance branches start from this empty title, so a missing error or title sends
        // an empty string rather than null.
        String maintenanceTitle = "";
        Object payload = this.payload;
        BaseActivity activity = this.activity;
        switch (this.retryType) {
            case 0: {
                Intent intent = new Intent(activity, MaintenanceActivity.class);
                intent.putExtra("is_maintenance", true);
                Result.Error result = (Result.Error) payload;
                ApiException error = result.getError();
                String maintenanceMessage;
                // A null error and a null message both fall back to an empty string, so this extra
                // is never null.
                if (error == null || (maintenanceMessage = error.getMaintenanceMessage()) == null) {
                    maintenanceMessage = "";
                }
                intent.putExtra("maintenanceMessage", maintenanceMessage);
                ApiException titleError = result.getError();
                if (titleError != null) {
                    String title = titleError.getMaintenanceTitle();
                    if (title != null) {
                        maintenanceTitle = title;
                    }
                }
                intent.putExtra("maintenanceTitle", maintenanceTitle);
                // These are the same flags the fragment maintenance handler adds, and finish()
                // after starting the new screen keeps back navigation from returning here.
                intent.addFlags(268468224);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            case 1: {
                // This cast throws ClassCastException if the activity is not a
                // CollectionTransitionActivity.
                CollectionTransitionActivity transitionActivity = (CollectionTransitionActivity) activity;
                Intent intent = new Intent(transitionActivity, MaintenanceActivity.class);
                intent.putExtra("is_maintenance", true);
                Result.Error result = (Result.Error) payload;
                ApiException error = result.getError();
                String maintenanceMessage;
                if (error == null || (maintenanceMessage = error.getMaintenanceMessage()) == null) {
                    maintenanceMessage = "";
                }
                intent.putExtra("maintenanceMessage", maintenanceMessage);
                ApiException titleError = result.getError();
                if (titleError != null) {
                    String title = titleError.getMaintenanceTitle();
                    if (title != null) {
                        maintenanceTitle = title;
                    }
                }
                intent.putExtra("maintenanceTitle", maintenanceTitle);
                intent.addFlags(268468224);
                transitionActivity.startActivity(intent);
                transitionActivity.finish();
                return;
            }
            default: {
                CollectionTransitionActivity transitionActivity = (CollectionTransitionActivity) activity;
                // The error count is raised before the retry runs, for example from 2 to 3, so the
                // count already includes this attempt when the callback fires.
                transitionActivity.getViewModel().setErrorState(transitionActivity.getViewModel().getErrorState() + 1);
                ((CollectionTransitionAltCallback) payload).invoke();
                return;
            }
        }
    }
}
