/*
 * Builds and shows the SDK's dialogs: opt-in and permission prompts, progress indicators, and
 * error or information notices, reached by an integer type through showDialogByType. The first-run
 * chain runs type 0, then 1, then 2. The agreement step hands off to the push prompt, whose
 * buttons (or a preference check that skips it) lead to the location prompt. That prompt ends by
 * initializing PopinfoManager2 and calling PopinfoManager.showOptInDialog. Each prompt writes the
 * user's answer to PrefsStore before it moves on, and most read MetaDataConfig meta-data to choose
 * their cancelability and message text.
 */
package app.popinfo2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager;
import app.popinfo.PopinfoManager2;
import popinfo.ui.ListNavigator;

/**
 * A collection of dialogs used for showing POPinfo related questions
 */
public abstract class PopinfoDialogs {

    /**
     * AlertDialog showing the client token
     *
     * @return The AlertDialog
     */
    public static AlertDialog tokenDialog(final Activity activity) {
        // An EditText is used, so the shown ID can be selected and copied; it is typed as TextView
        // because only setText and setHint are called on it.
        final TextView field = new EditText(activity);
        // When privacy control is required, the ID comes from the stored "popinfo_id" preference;
        // otherwise PrefsStore.getPopinfoId supplies it.
        String popinfoId = PrefsStore.isPrivacyControlRequired(activity) ?
                PrefsStore.getString(activity, "popinfo_id") : PrefsStore.getPopinfoId(activity);

        field.setText(popinfoId);
        // The hint appears whenever the field's text is empty.
        field.setHint((PopinfoResources
                .getResourceId(activity, "popinfo_about_no_token", "string")));

        // Title and message are looked up by name in the host app's package, so the app provides
        // these strings; OK has no listener and only dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources()
                        .getIdentifier("popinfo_about_token_title", "string", activity.getPackageName()))
                .setMessage(activity.getResources()
                        .getIdentifier("popinfo_about_token_message", "string", activity.getPackageName()))
                .setPositiveButton(android.R.string.ok, null)
                .create();

        // The field is attached after create(), with 8 pixels of spacing on the left and right so
        // it does not touch the dialog edges.
        dialog.setView(field, 8, 0, 8, 0);
        // The dialog is shown here, so the caller gets back a dialog that is already visible.
        dialog.show();

        return dialog;
    }

    /**
     * @param activity The current activity used to create the dialogs and also check for consents
     */

    public static AlertDialog showDialogByType(final Activity activity, int type) {

        // show() throws BadTokenException when the activity's window can no longer take a dialog;
        // it is caught and turned into null, so callers must treat null as "nothing shown".
        try {

            // Types 0 to 3 are the first-run prompts (agreement, push, location, segment), and 15
            // to 18 are standalone versions of the same prompts. The rest are progress, error and
            // information notices. Example: type 0 with skipping on runs initAgreementOrSkip,
            // which calls this method again with 1, which may call it with 2.
            switch (type) {

                case 0:
                    return initAgreementOrSkip(activity);


                case 2:
                    return locationPermissionDialog(activity);


                case 1:

                    return pushPermissionDialog(activity);

                case 3:

                    return segmentInitDialog(activity);


                case 15:
                    return initAgreementDialog(activity);


                case 17:

                    return locationOptinDialog(activity);


                case 16:

                    return pushOptinDialog(activity);


                case 18:

                    return segmentOptinDialog(activity);


                case 4:

                    // ProgressDialog is a subclass of AlertDialog, so it fits the return type; the
                    // caller keeps the returned dialog so it can dismiss it later.
                    return ProgressDialog.show(activity, null, PopinfoResources.getText(activity, "popinfo_receiving"));


                case 9:

                    return ProgressDialog.show(activity, null, PopinfoResources.getText(activity
                            , "popinfo_saving"));


                // These inline notices only dismiss on OK and leave the activity running, unlike
                // types 7, 8 and 13.
                case 10:
                    return new AlertDialog.Builder(activity)
                            .setTitle(PopinfoResources.getResourceId(activity, "popinfo_error", "string"))
                            .setMessage(activity.getResources()
                                    .getIdentifier("popinfo_saving_failed", "string", activity.getPackageName()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();


                case 5:
                    return ProgressDialog.show(activity, null, PopinfoResources.getText(activity
                            , "popinfo_message_connecting"));


                // Type 6 has the same message as type 7. Type 6 only dismisses, while type 7 is
                // not cancelable and finishes the activity.
                case 6:
                    return new AlertDialog.Builder(activity)
                            .setTitle(PopinfoResources.getResourceId(activity, "popinfo_error", "string"))
                            .setMessage(activity.getResources()
                                    .getIdentifier("popinfo_message_error_network", "string", activity.getPackageName()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();


                case 8:
                    return notFoundDialog(activity);


                case 7:
                    return networkErrorDialog(activity);


                case 12:
                    return tokenDialog(activity);


                case 13:
                    return webviewErrorDialog(activity);


                case 14:
                    // Types 14 and 11 are plain information notices with an OK button and no other
                    // action.
                    return new AlertDialog.Builder(activity)
                            .setTitle(PopinfoResources
                                    .getResourceId(activity, "popinfo_information", "string"))
                            .setMessage(activity.getResources()
                                    .getIdentifier("popinfo_not_initialized", "string", activity.getPackageName()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();


                case 11:
                    return new AlertDialog.Builder(activity)
                            .setTitle(PopinfoResources
                                    .getResourceId(activity, "popinfo_information", "string"))
                            .setMessage(activity.getResources()
                                    .getIdentifier("popinfo_not_registered", "string", activity.getPackageName()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();


                // Unknown types show nothing and reach the final return null.
                default:
                    break;

            }
        } catch (WindowManager.BadTokenException ex) {
            return null;
        }

        return null;
    }


    /**
     * Standalone agreement prompt (type 15): it always shows and, unlike initAgreementOrSkip, does
     * not go on to the push prompt.
     */
    public static AlertDialog initAgreementDialog(final Activity activity) {
        String message;
        // The analytics wording is chosen only when the POPINFO_USES_ANALYTICS meta-data flag
        // reads true.
        if (MetaDataConfig.readBoolean(activity, "POPINFO_USES_ANALYTICS")) {
            message = "popinfo_init_agreement_message_analytics";
        } else {
            message = "popinfo_init_agreement_message";
        }

        // If the user cancels, the OK listener never runs, so the information flag stays unset.
        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources
                        .getResourceId(activity, "popinfo_information", "string"))
                .setMessage(activity.getResources()
                        .getIdentifier(message, "string", activity.getPackageName()))

                .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsStore.putBoolean(activity, "popinfo_optin_information", true);
                        PopinfoManager2.getCallback(activity);
                    }
                })

                .show();
    }

    /**
     * Entry point of the first-run chain (type 0). PopinfoManager2.getCallback runs before any
     * branch, so it runs even when the agreement is skipped.
     */
    public static AlertDialog initAgreementOrSkip(final Activity activity) {
        PopinfoManager2.getCallback(activity);

        // The default of true applies when the key is absent, so the agreement is skipped unless
        // the app sets this flag to false.
        if (MetaDataConfig.getMetaData(activity).getBoolean("POPINFO_SKIP_INIT_AGREEMENT", true)) {
            return showDialogByType(activity, 1);
        } else if (MetaDataConfig.usesAnyLocation(activity)) {
            // The agreement dialog shows only when skipping is off and the app uses some form of
            // location. Example: skip=false with no location meta-data falls through to the last
            // return, which goes straight to type 1.
            String message;
            if (MetaDataConfig.readBoolean(activity, "POPINFO_USES_ANALYTICS")) {
                message = "popinfo_init_agreement_message_analytics";
            } else {
                message = "popinfo_init_agreement_message";
            }

            return new AlertDialog.Builder(activity)

                    .setTitle(PopinfoResources
                            .getResourceId(activity, "popinfo_information", "string"))
                    .setMessage(activity.getResources()
                            .getIdentifier(message, "string", activity.getPackageName()))

                    .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrefsStore.putBoolean(activity, "popinfo_optin_information", true);
                            // The push prompt is reached only through OK; its return value is
                            // dropped because the agreement dialog has already been returned.
                            showDialogByType(activity, 1);
                        }
                    })
                    .show();
        }
        // Reached when skipping is off but no location is used.
        return showDialogByType(activity, 1);
    }

    /**
     * Location prompt (type 2), the last step of the first-run chain. Whether it is skipped or
     * answered, it ends with PopinfoManager2.initialize followed by
     * PopinfoManager.showOptInDialog.
     */
    public static AlertDialog locationPermissionDialog(final Activity activity) {
        // When the prompt is not needed, the chain finishes here and null is returned, even though
        // showOptInDialog may still put up its own dialog.
        if (!PrefsStore.shouldShowLocationDialog(activity)) {
            PopinfoManager2.initialize(activity);
            PopinfoManager.showOptInDialog(activity);
            return null;
        }
        // One listener serves both buttons. The positive button enables location, and the negative
        // button disables it.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isChecked = which == DialogInterface.BUTTON_POSITIVE;
                PrefsStore.putBoolean(activity, "popinfo_location_enabled", isChecked);
                // The agreement and opt-in flags are set whichever button is pressed.
                PrefsStore.putBoolean(activity, "popinfo_agreement_location", true);
                PrefsStore.putBoolean(activity, "popinfo_optin_location", true);

                // Initialization runs on either answer, but the trigger list is requested only
                // when location was allowed.
                PopinfoManager2.initialize(activity);
                if (isChecked) {
                    PopinfoClient.requestTriggerList(activity);
                }
                PopinfoManager.showOptInDialog(activity);
            }
        };

        // The message resource is a format string, and the popinfo ID is passed as its argument.
        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources
                        .getResourceId(activity, "popinfo_init_location_title", "string"))
                .setMessage(activity.getString(PopinfoResources
                                .getResourceId(activity, "popinfo_init_location_message", "string"),
                        PrefsStore.getPopinfoId(activity)))
                .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(PopinfoResources
                        .getText(activity, "popinfo_init_dont_allow"), listener)
                .show();
    }

    /**
     * Push prompt (type 1). If PrefsStore says it is not needed, the location prompt (type 2) is
     * shown and returned instead.
     */
    public static AlertDialog pushPermissionDialog(final Activity activity) {
        if (!PrefsStore.shouldShowPushDialog(activity)) {
            return showDialogByType(activity, 2);
        }

        String message;
        // The wording that mentions popups needs both the popinfo_popup_enabled preference and
        // usesPopupAndroidQOrHigher. Example: preference true but meta-data check false still
        // gives the no-popup text.
        message = PrefsStore.getBoolean2(activity, "popinfo_popup_enabled") ?
                "popinfo_init_push_message" : "popinfo_init_push_message_no_popup";

        if (!MetaDataConfig.usesPopupAndroidQOrHigher(activity)) {
            message = "popinfo_init_push_message_no_popup";
        }

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button enables push through setPopinfoEnabled, and the negative
                // button disables it.
                boolean isChecked = which == DialogInterface.BUTTON_POSITIVE;
                PrefsStore.setPopinfoEnabled(activity, isChecked);
                // Both flags are written for either answer.
                PrefsStore.putBoolean(activity, "popinfo_agreement_push", true);
                PrefsStore.putBoolean(activity, "popinfo_optin_push", true);

                // Moving to type 2 inside the click handler keeps the prompts one after another.
                // Cancelling the dialog calls no button listener, so the chain stops there.
                showDialogByType(activity, 2);
            }
        };

        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources
                        .getResourceId(activity, "popinfo_init_push_title", "string"))
                .setMessage(activity.getString(PopinfoResources
                                .getResourceId(activity, message, "string"),
                        PrefsStore.getPopinfoId(activity)))
                .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(PopinfoResources.getText(activity
                        , "popinfo_init_dont_allow"), listener)
                .show();
    }

    /**
     * Segment setup prompt (type 3): OK opens the user segment settings, and Skip only dismisses.
     */
    public static AlertDialog segmentInitDialog(final Activity activity) {

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListNavigator.openUserSegmentSettings(activity);
            }
        };

        /** Mark the segment setup as shown */
        PrefsStore.putBoolean(activity, "popinfo_segment_initialized", true);

        // The flag above is written before show(), so it is set even when the user skips or
        // cancels.
        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources.getResourceId(activity
                        , "popinfo_init_segment_title", "string"))
                .setMessage(activity.getString(PopinfoResources
                                .getResourceId(activity, "popinfo_init_segment_message", "string"),
                        PrefsStore.getPopinfoId(activity)))
                .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(activity.getResources().getIdentifier(
                        "popinfo_init_skip", "string", activity.getPackageName()), null)
                .show();
    }

    /**
     * Standalone location opt-in (type 17). Unlike locationPermissionDialog, it does not
     * initialize the manager or show the next dialog; it sends the user status and then calls
     * PopinfoManager2.getCallback.
     */
    public static AlertDialog locationOptinDialog(final Activity activity) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean isChecked = which == DialogInterface.BUTTON_POSITIVE;
                PrefsStore.putBoolean(activity, "popinfo_location_enabled", isChecked);
                // The user-status action is sent right after the preference changes, for both
                // answers.
                PopinfoResources.sendAction(activity, "jp.quavalor.popinfo.sdk.action.SEND_USER_STATUS");
                if (isChecked) {
                    PopinfoClient.requestTriggerList(activity);
                }

                // Only the opt-in flag is set here; popinfo_agreement_location, which the chain
                // version writes, is left unchanged.
                PrefsStore.putBoolean(activity, "popinfo_optin_location", true);
                PopinfoManager2.getCallback(activity);
            }
        };

        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources
                        .getResourceId(activity, "popinfo_init_location_title", "string"))
                .setMessage(activity.getString(PopinfoResources
                                .getResourceId(activity, "popinfo_init_location_message", "string"),
                        PrefsStore.getPopinfoId(activity)))
                .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(PopinfoResources
                        .getText(activity, "popinfo_init_dont_allow"), listener)
                .show();
    }

    /**
     * Standalone push opt-in (type 16); it picks its message by the same rule as
     * pushPermissionDialog.
     */
    public static AlertDialog pushOptinDialog(final Activity activity) {
        String message = PrefsStore.getBoolean2(activity, "popinfo_popup_enabled") ? "popinfo_init_push_message"
                : "popinfo_init_push_message_no_popup";


        if (!MetaDataConfig.usesPopupAndroidQOrHigher(activity)) {
            message = "popinfo_init_push_message_no_popup";
        }

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isChecked = which == DialogInterface.BUTTON_POSITIVE;
                PrefsStore.setPopinfoEnabled(activity, isChecked);
                PopinfoResources.sendAction(activity, "jp.quavalor.popinfo.sdk.action.SEND_USER_STATUS");

                PrefsStore.putBoolean(activity, "popinfo_optin_push", true);
                PopinfoManager2.getCallback(activity);
                // Unlike the location opt-in, this one also calls showOptInDialog after the
                // callback.
                PopinfoManager.showOptInDialog(activity);
            }
        };

        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources
                        .getResourceId(activity, "popinfo_init_push_title", "string"))
                .setMessage(activity.getString(PopinfoResources
                                .getResourceId(activity, message, "string"),
                        PrefsStore.getPopinfoId(activity)))
                .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(PopinfoResources
                        .getText(activity, "popinfo_init_dont_allow"), listener)
                .show();
    }

    /**
     * Standalone segment opt-in (type 18): the same dialog as segmentInitDialog, but it does not
     * set popinfo_segment_initialized.
     */
    public static AlertDialog segmentOptinDialog(final Activity activity) {

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListNavigator.openUserSegmentSettings(activity);
            }
        };

        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources
                        .getResourceId(activity, "popinfo_init_segment_title", "string"))
                .setMessage(activity.getString(PopinfoResources
                                .getResourceId(activity, "popinfo_init_segment_message", "string"),
                        PrefsStore.getPopinfoId(activity)))
                .setCancelable(MetaDataConfig.readBoolean(activity, "POPINFO_OPTIN_CANCELABLE"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(activity.getResources().getIdentifier(
                        "popinfo_init_skip", "string", activity.getPackageName()), null)
                .show();
    }

    /**
     * This dialog and the two below are not cancelable, so OK is the only way to close them, and
     * OK finishes the activity.
     */
    public static AlertDialog notFoundDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources.getResourceId(activity, "popinfo_error", "string"))
                .setMessage(activity.getResources()
                        .getIdentifier("popinfo_message_not_found", "string", activity.getPackageName()))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() ends the calling activity, not just the dialog.
                        activity.finish();
                    }
                })

                .show();
    }

    /**
     * Network-error version of the same finish-on-OK pattern; type 6 is the version that only
     * dismisses.
     */
    public static AlertDialog networkErrorDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources.getResourceId(activity, "popinfo_error", "string"))
                .setMessage(activity.getResources().getIdentifier(
                        "popinfo_message_error_network", "string", activity.getPackageName()))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Reports a web view failure with the same finish-on-OK behavior.
     */
    public static AlertDialog webviewErrorDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(PopinfoResources.getResourceId(activity, "popinfo_error", "string"))
                .setMessage(activity.getResources().getIdentifier(
                        "popinfo_webview_error", "string", activity.getPackageName()))
                        .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }


}
