/*
 * Drives the first-run opt-in flow: first the push notification permission or a push dialog, then
 * location and Bluetooth scan permissions, then an optional background-location dialog, and
 * finally initialization through PopinfoManager2 and PopinfoManager. The hosting activity and a
 * request-in-progress flag sit in static fields shared with the nested OptInDialogFragment, which
 * turns each step into either a runtime permission request or a dialog. onCreate picks the first
 * step, onRequestPermissionsResult records agreements for request codes 3 and 1 and starts the
 * next step, and a step of -1 ends the flow.
 */
package app.popinfo2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import app.popinfo.PopinfoManager;
import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager2;

public final class OptInFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach only while it is still this fragment's activity, so
     * an older fragment's detach does not wipe a newer attachment.
     */
    public static Activity activity = null;

    public static boolean requestInProgress = false;

    /**
     * Removes any opt-in dialog still showing before it starts the given step, so the previous
     * dialog is not left behind.
     */
    public static void showDialog(int request_code) {
        dismissDialogByTag("popinfo_optin_dialog");

        OptInDialogFragment optInDialogFragment = new OptInDialogFragment();
        optInDialogFragment.requestPermissionsOrShow(request_code);
    }

    public static void dismissDialogByTag(String tag) {
        if (activity != null) {
            FragmentManager manager = activity.getFragmentManager();
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                manager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Runs once location permissions are settled. It records the location agreement (and the
     * Bluetooth agreement where needed), asks for the trigger list if monitoring is on, then
     * initializes and shows the final opt-in dialog. The agreement flags are set even when the
     * permissions were denied.
     */
    public static void saveAgreements() {
        PrefsStore.putBoolean(activity, "popinfo_agreement_location", true);
        PrefsStore.putBoolean(activity, "popinfo_optin_location", true);
        if (PopinfoResources.needsBluetoothScanPermission(activity)) {
            PrefsStore.putBoolean(activity, "popinfo_agreement_bluetooth", true);
            PrefsStore.putBoolean(activity, "popinfo_optin_bluetooth", true);
        }

        boolean monitoring = PrefsStore.getBoolean2(activity, "popinfo_location_enabled");
        if (monitoring) {
            PopinfoClient.requestTriggerList(activity);
        }

        PopinfoManager2.initialize(activity);
        PopinfoManager.showOptInDialog(activity);
    }

    // the target SDK counts as 0 when the application info is missing
    private static boolean isTargetSdkAtLeast(Context context, int sdk) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info != null ? info.targetSdkVersion : 0) >= sdk;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        requestInProgress = false;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        if (activity == getActivity()) {
            activity = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach has just cleared the flag, and the saved request_showing value restores it, so
        // only a recreation with a request pending skips starting a new one.
        if (savedInstanceState != null) {
            requestInProgress = savedInstanceState.getBoolean("request_showing");
        }

        if (requestInProgress) {
            return;
        }

        OptInDialogFragment optInDialogFragment = new OptInDialogFragment();
        // A dialog already shown under this tag means a step is on screen, so no new step starts.
        if (activity.getFragmentManager().findFragmentByTag("popinfo_optin_dialog") == null) {
            int request_code = OptInDialogFragment.getRequestType();

            // POPINFO_SKIP_INIT_AGREEMENT defaults to true. The agreement dialog (step 0)
            // therefore appears only when the meta-data sets it to false, some location source is
            // used and location has not been agreed. Otherwise getRequestType chooses the step,
            // and -1 ends the flow at once.
            if (!MetaDataConfig.getMetaData(activity).getBoolean("POPINFO_SKIP_INIT_AGREEMENT", true)
                    && MetaDataConfig.usesAnyLocation(activity)
                    && !PrefsStore.getBoolean2(activity, "popinfo_agreement_location")) {
                optInDialogFragment.requestPermissionsOrShow(0);
            } else {
                optInDialogFragment.requestPermissionsOrShow(request_code);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // request code 3: notification permission, 1: location permissions
        if (requestCode == 3) {
            // An empty result array, as when the prompt is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PrefsStore.setPopinfoEnabled(activity, true);
            } else {
                PrefsStore.setPopinfoEnabled(activity, false);
            }

            // The push step is marked done whether or not it was granted, so shouldShowPushDialog
            // will not ask again.
            PrefsStore.putBoolean(activity, "popinfo_agreement_push", true);
            PrefsStore.putBoolean(activity, "popinfo_optin_push", true);
            if (PrefsStore.shouldShowLocationDialog(activity)) {
                // next, show location permission request
                OptInFragment.showDialog(OptInDialogFragment.REQUEST_OPT_IN_LOCATION);
            } else {
                // -1 skips straight to initialization and the final opt-in dialog.
                new OptInDialogFragment().requestPermissionsOrShow(-1);
            }
        } else {
            // For location results, permissions and grantResults are walked in step by index i,
            // and a shorter result array stops the walk.
            if (requestCode == 1) {
                boolean locationPermissionGranted = false;
                int i = 0;
                for (String permission : permissions) {
                    if (i >= grantResults.length) break;
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // popinfo_location_enabled is switched on only while no location
                            // agreement is stored, so it is not rewritten on later passes.
                            if (!PrefsStore.getBoolean2(activity, "popinfo_agreement_location")) {
                                PrefsStore.putBoolean(activity, "popinfo_location_enabled", true);
                            }
                            locationPermissionGranted = true;
                        }
                        // Example: permissions [FINE, COARSE] with results [DENIED, GRANTED]. FINE
                        // leaves the flag false and COARSE sets it; on Android 11+ with target
                        // 30+, the background-location dialog (step 4) is then shown and
                        // saveAgreements is not called here.
                        if (locationPermissionGranted
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                && isTargetSdkAtLeast(activity, 30)
                                && !MetaDataConfig.getMetaData(activity).getBoolean("POPINFO_SKIP_INIT_BACKGROUND_LOCATION", false)
                                && PopinfoResources.shouldShowBackgroundLocation(activity)) {
                            showDialog(OptInDialogFragment.REQUEST_OPT_IN_BACKGROUND_LOCATION);
                            // The permission request is over, because the background step is a
                            // dialog rather than a request.
                            requestInProgress = false;
                            return;
                        }
                    }
                    i++;
                }
            }
            // Reached for every request code other than 3, and for code 1 whenever the background
            // dialog is not shown.
            saveAgreements();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("request_showing", requestInProgress);
    }

    public static final class OptInDialogFragment extends DialogFragment {

        /**
         * Step codes travel in the dialog arguments as request_code. They are separate from the
         * permission request codes 3 and 1 passed to requestPermissions.
         */
        static final int REQUEST_OPT_IN_AGREEMENT = 0;
        static final int REQUEST_POPUP = 1;
        static final int REQUEST_OPT_IN_PUSH = 2;
        static final int REQUEST_OPT_IN_LOCATION = 3;
        static final int REQUEST_OPT_IN_BACKGROUND_LOCATION = 4;

        /**
         * Push comes first. When push is pending, Android 13+ with target 33+ uses the runtime
         * permission (step 2) and other setups use the popup dialog (step 1). Otherwise it returns
         * location (step 3) if that is pending, else -1, meaning nothing is left.
         */
        public static int getRequestType() {
            int request_type = -1;
            if (PrefsStore.shouldShowPushDialog(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && isTargetSdkAtLeast(activity, 33)) {
                    request_type = REQUEST_OPT_IN_PUSH;
                } else {
                    request_type = REQUEST_POPUP;
                }
            } else {
                if (PrefsStore.shouldShowLocationDialog(activity)) {
                    request_type = REQUEST_OPT_IN_LOCATION;
                }
            }
            return request_type;
        }

        /**
         * -1 finishes the flow. Push on Android 13+ with target 33+ and location both become
         * runtime permission requests on the fragment tagged DialogV23Fragment, with codes 3 and
         * 1. Every other step is shown as this dialog under the tag popinfo_optin_dialog.
         */
        public void requestPermissionsOrShow(int request) {
            if (request == -1) {
                PopinfoManager2.initialize(activity);
                PopinfoManager.showOptInDialog(activity);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && isTargetSdkAtLeast(activity, 33)
                    && request == REQUEST_OPT_IN_PUSH) {
                // Set before the request, so a recreation while the system prompt is up restores
                // it and does not repeat the request.
                requestInProgress = true;
                activity.getFragmentManager()
                        .findFragmentByTag("DialogV23Fragment")
                        .requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                3);
                return;
            }

            if (request == REQUEST_OPT_IN_LOCATION) {
                requestInProgress = true;
                ArrayList<String> permissionsNeedsRequest = new ArrayList<>();
                // Foreground location is asked for only before the agreement exists; a later pass
                // may still ask for background location or Bluetooth scan.
                if (!PrefsStore.getBoolean2(activity, "popinfo_agreement_location")) {
                    permissionsNeedsRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    // Android 12+ expects coarse location to be requested together with fine.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissionsNeedsRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
                // Android 10 allows background location in the same prompt. On 11+, apps targeting
                // 30+ must ask for it separately, which happens through the step-4 dialog, so
                // lower targets still ask for it here.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    permissionsNeedsRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !isTargetSdkAtLeast(activity, 30)) {
                    permissionsNeedsRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
                if (PopinfoResources.needsBluetoothScanPermission(activity)) {
                    permissionsNeedsRequest.add(Manifest.permission.BLUETOOTH_SCAN);
                }
                activity.getFragmentManager()
                        .findFragmentByTag("DialogV23Fragment")
                        .requestPermissions(
                                permissionsNeedsRequest.toArray(new String[permissionsNeedsRequest.size()]),
                                1);
            } else {
                Bundle args = new Bundle();
                args.putInt("request_code", request);
                setArguments(args);
                // A missing POPINFO_OPTIN_CANCELABLE reads as false, so the dialog is not
                // cancelable by default.
                setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"));
                show(activity.getFragmentManager(), "popinfo_optin_dialog");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = null;
            AlertDialog.Builder builder;

            // The code comes from the arguments set in requestPermissionsOrShow, which must run
            // before the dialog is shown.
            switch (getArguments().getInt("request_code")) {
                case REQUEST_OPT_IN_AGREEMENT: {
                    // both are looked up, their results are not used here
                    PopinfoManager2.getCallback(activity);
                    String messageKey = "popinfo_init_agreement_message";
                    // With analytics enabled, the agreement text uses its analytics variant.
                    if (MetaDataConfig.readBoolean(activity, "POPINFO_USES_ANALYTICS")) {
                        messageKey = "popinfo_init_agreement_message_analytics";
                    }
                    builder = new AlertDialog.Builder(activity)
                            .setTitle(PopinfoResources.getResourceId(activity, "popinfo_information", "string"))
                            .setMessage(PopinfoResources.getResourceId(activity, messageKey, "string"))
                            .setPositiveButton(android.R.string.ok,
                                    new InformationClickListener(this));

                    dialog = builder.create();

                    break;
                }
                case REQUEST_POPUP: {
                    boolean popupEnabled = PrefsStore.getBoolean2(activity, "popinfo_popup_enabled");

                    // The popup wording needs both the stored popup flag and
                    // POPINFO_USES_POPUP_ANDROID_Q_OR_HIGHER; if either is missing, the no-popup
                    // text is used.
                    String messageKey = "popinfo_init_push_message_no_popup";
                    if (popupEnabled) {
                        messageKey = "popinfo_init_push_message";
                    }
                    if (!MetaDataConfig.usesPopupAndroidQOrHigher(activity)) {
                        messageKey = "popinfo_init_push_message_no_popup";
                    }
                    PushPermissionClickListener pushPermissionClickListener =
                            new PushPermissionClickListener(this);

                    // The message resource is a format string that takes the popinfo id as its
                    // argument, and that id is null under privacy control. Both buttons share one
                    // listener.
                    builder = new AlertDialog.Builder(activity)
                            .setTitle(PopinfoResources.getResourceId(activity, "popinfo_init_push_title", "string"))
                            .setMessage(activity.getString(
                                    activity.getResources().getIdentifier(
                                            messageKey, "string", activity.getPackageName()),
                                    PrefsStore.getPopinfoId(activity)
                            ))
                            .setPositiveButton(android.R.string.ok, pushPermissionClickListener)
                            .setNegativeButton(PopinfoResources.getString(activity, "popinfo_init_dont_allow"), pushPermissionClickListener);
                    dialog = builder.create();
                    break;
                }
                case REQUEST_OPT_IN_BACKGROUND_LOCATION:
                    String layout = "popinfo_background_location_dialog";
                    View content_view = ((LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(PopinfoResources.getResourceId(activity, layout, "layout"), null);
                    content_view.findViewById(
                            PopinfoResources.getResourceId(activity, "popinfo_background_location_positive", "id")
                    ).setOnClickListener(new BackgroundLocationClickListener(this));
                    int negative_button_id =
                            PopinfoResources.getResourceId(activity, "popinfo_background_location_negative", "id");
                    // An id of 0 means no negative button is wired, so the layout may leave it
                    // out.
                    if (negative_button_id != 0) {
                        content_view.findViewById(negative_button_id).setOnClickListener(new SkipClickListener(this));
                    }
                    builder = new AlertDialog.Builder(activity);
                    builder.setView(content_view);
                    dialog = builder.create();
                    break;
                // Any other step code leaves the dialog null.
                default:
                    break;
            }

            return dialog;
        }

    }

}
