package app.popinfo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import app.popinfo2.MetaDataConfig;
import app.popinfo2.OptInFragment;
import app.popinfo2.PopinfoDialogs;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;
import app.sdk.event.EventManager;
import app.sdk.scan.BluetoothScanner;
import app.sdk.scan.WifiScanner;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.content.ContextCompat;
import app.sdk.param.EventParam;

/**
 * Entry points for SDK start-up and the opt-in flow. All state lives in the preferences behind
 * PrefsStore, so call order across launches matters more than within one call.
 */
public abstract class PopinfoManager
{
    /**
     * isSkipDialog true grants every agreement without asking, and is also what
     * PrivacyAcceptCallback passes after privacy consent succeeds.
     */
    public static void initialize (final Context ctx, final boolean isSkipDialog)
    {
        // While privacy control is still required, nothing is touched except a log line: no ID,
        // channels, events or dialogs.
        if (PrefsStore.isPrivacyControlRequired(ctx))
        {
            PopinfoLogger.PrivacyControlLog.appendLogFile(ctx, "PopinfoManager initialize");
        }
        else
        {
            if (PopinfoClient.hasPopinfoId(ctx))
            {
                // Only an Activity context marks the SDK active, so starts from services or
                // receivers leave the flag unchanged.
                if (ctx instanceof Activity)
                {
                    PopinfoResources.sendAction(ctx, "jp.quavalor.popinfo.sdk.action.GET_TIME_STAMP");
                    // The user status is sent only when the stored flag goes from inactive to
                    // active, not on every launch.
                    if (!PopinfoManager.isPopinfoActive(ctx))
                        PopinfoResources.sendAction(ctx, "jp.quavalor.popinfo.sdk.action.SEND_USER_STATUS");
                    PrefsStore.putBoolean(ctx, "popinfo_active", true);
                }
            }
            if (PrefsStore.getPreferences(ctx).contains("popinfo_enabled"))
            {
                PreferenceManager.setDefaultValues(ctx,
                                                   PopinfoResources.getResourceId(ctx,
                                                                                  "popinfo_prefs_default_values",
                                                                                  "xml"),
                                                   true);
            }
            // A random temporary user ID is made only when neither a user ID nor a server-issued
            // ID exists, so it is created at most once per install.
            if (TextUtils.isEmpty(PrefsStore.getString(ctx, "popinfo_user_id")) && TextUtils.isEmpty(PrefsStore.getPopinfoId(ctx)))
            {
                PrefsStore.putString(ctx, "popinfo_user_id", UUID.randomUUID().toString());
                Date date = new Date();
                PrefsStore.putString(ctx,
                                     "popinfo_id_created",
                                     new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
                PrefsStore.getUserId(ctx);
                PopinfoLogger.debugLog(ctx, new StringBuilder("temp popinfo ID: ").append(PrefsStore.getUserId(ctx)).toString());
            }
            PopinfoResources.sendAction(ctx, "jp.quavalor.popinfo.sdk.action.UPDATE_CONDITION");
            PopinfoClient.requestTriggerList(ctx);
            int versionCode;
            String versionName;
            String carrierName;
            try
            {
                // The app's own package is looked up, so NameNotFoundException is not expected. If
                // it happens, the fallbacks below are used and the carrier lookup is skipped.
                versionCode = (int) PackageInfoCompat.getLongVersionCode(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES));
                versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
                // "phone" is the TELEPHONY_SERVICE name. A null operator name becomes a
                // placeholder so the stored value and the event value are never null.
                carrierName = ((TelephonyManager)ctx.getSystemService("phone")).getSimOperatorName();
                if (carrierName == null)
                {
                    carrierName = "<unknown carrier>";
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // The carrier is empty here rather than the placeholder, because the lookup never
                // ran.
                carrierName = "";
                versionCode = -1;
                versionName = "<unknown version>";
            }
            // A missing "popinfo_enabled" marks the first launch. The current environment is
            // stored as the baseline and reported once as "_install.sdk".
            if (!PrefsStore.getPreferences(ctx).contains("popinfo_enabled"))
            {
                PrefsStore.putString(ctx, "popinfo_app_version_name", versionName);
                PrefsStore.putInt(versionCode, ctx, "popinfo_evt_app_version");
                // 1101 is this SDK's version. The same literal is written and compared further
                // down and must stay the same in all places.
                PrefsStore.putInt(1101, ctx, "popinfo_sdk_version");
                String s5 = Build.VERSION.RELEASE;
                PrefsStore.putString(ctx, "popinfo_os_version", s5);
                String s6 = Build.MODEL;
                PrefsStore.putString(ctx, "popinfo_model", s6);
                String s7 = Build.MANUFACTURER;
                PrefsStore.putString(ctx, "popinfo_vender", s7);
                PrefsStore.putString(ctx, "popinfo_carrier", carrierName);
                PreferenceManager.setDefaultValues(ctx, PopinfoResources.getResourceId(ctx, "popinfo_prefs_default_values", "xml"), true);

                if (!PopinfoResources.getBoolean(ctx, "popinfo_notification_customize_enabled")
                        && !PopinfoResources.getBoolean(ctx, "popinfo_notification_customize_enabled")) {
                    if( MetaDataConfig.usesPush(ctx) ) {
                        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.createNotificationChannel(NotificationChannelFactory.createNotificationChannel(ctx));
                    }
                }

                // The values must match those stored just above, because later launches diff
                // against the stored ones.
                ArrayList eventParams = new ArrayList();
                eventParams.add(new EventParam("appVer", String.valueOf(versionCode)));
                eventParams.add(new EventParam("appVerName", versionName));
                eventParams.add(new EventParam("vendor", s7));
                eventParams.add(new EventParam("model", s6));
                eventParams.add(new EventParam("osVer", s5));
                eventParams.add(new EventParam("popinfoVer", String.valueOf(1101)));
                eventParams.add(new EventParam("carrier", carrierName));
                EventManager.addEvent(ctx, "_install.sdk", EventManager.encodeParams(eventParams));
            }
            else
            {
                // On later launches a version mismatch migrates old settings first. Then every
                // stored environment field is compared with the current one, and only changed
                // fields are reported.
                int savedSdkVersion = PrefsStore.getInt(ctx, "popinfo_sdk_version");
                // Settings were saved by another SDK version: migrate them
                if (savedSdkVersion != 1101)
                {
                    // The legacy "popinfo_initialized" marker implies earlier consent. Removing it
                    // makes this conversion run only once.
                    if (PrefsStore.getPreferences(ctx).contains("popinfo_initialized"))
                    {
                        PrefsStore.putInt(1, ctx, "popinfo_agreement_push");
                        PrefsStore.putInt(1, ctx, "popinfo_agreement_location");
                        SharedPreferences.Editor editor = PrefsStore.getEditor(ctx);
                        editor.remove("popinfo_initialized");
                        editor.commit();
                    }
                    String locationMode = PrefsStore.getString(ctx, "popinfo_location_mode");
                    // A missing mode is seeded from the resource default, both in prefs and
                    // locally, so the checks below never see null.
                    if (locationMode == null)
                    {
                        PrefsStore.putString(ctx, "popinfo_location_mode", PopinfoResources.getString(ctx, "popinfo_location_mode_default"));
                        locationMode = PopinfoResources.getString(ctx, "popinfo_location_mode_default");
                    }
                    if (locationMode.contains("network") || locationMode.contains("gps") || PrefsStore.getPreferences(ctx).contains("popinfo_wifi_enabled"))
                    {
                        ArrayList<CharSequence> list3 = new ArrayList<CharSequence>();
                        if (locationMode.equals("all"))
                            locationMode = "all";
                        else
                        {
                            if (MetaDataConfig.usesLocation(ctx) && (locationMode.contains("network") || locationMode.contains("gps")))
                                list3.add("fused");
                            if (MetaDataConfig.usesWifi(ctx) && (locationMode.contains("wifi") || PrefsStore.getBoolean2(ctx, "popinfo_wifi_enabled")))
                                list3.add("wifi");
                            if (MetaDataConfig.isLocationSourceEnabled(ctx, "iBeacon") && locationMode.contains("bluetooth"))
                                list3.add("bluetooth");
                            // The old mode string becomes a "|"-delimited list limited to sources
                            // the manifest enables. For example, "gps" with location enabled and
                            // wifi not gives "|fused|", and no sources gives "||".
                            locationMode = "|" + TextUtils.join("|", list3) + "|";
                        }

                        PrefsStore.putString(ctx, "popinfo_location_mode", locationMode);
                        SharedPreferences.Editor editor = PrefsStore.getEditor(ctx);
                        // The separate wifi flag is dropped once it has been folded into the mode
                        // string.
                        editor.remove("popinfo_wifi_enabled");
                        editor.commit();
                    }
                    // Marked as recorded so an upgraded install does not send "_install.status"
                    // from showOptInDialog.
                    PrefsStore.putBoolean(ctx, "popinfo_recorded_install_status", true);
                    // This overwrites the message count and location interval with resource
                    // defaults.
                    PopinfoManager.applyDefaultSettings(ctx);
                }

                ArrayList<EventParam> params2 = new ArrayList<EventParam>();
                int oldAppVersion = PrefsStore.getInt(ctx, "popinfo_evt_app_version");
                String oldAppVersionName = PrefsStore.getString(ctx, "popinfo_app_version_name");
                // This is read after the migration block, which does not write the SDK version, so
                // it still holds the previous value.
                int oldSdkVersion = PrefsStore.getInt(ctx, "popinfo_sdk_version");
                String oldOsVersion = PrefsStore.getString(ctx, "popinfo_os_version");
                String oldModel = PrefsStore.getString(ctx, "popinfo_model");
                String oldVendor = PrefsStore.getString(ctx, "popinfo_vender");
                String oldCarrier = PrefsStore.getString(ctx, "popinfo_carrier");
                // A change in either version code or version name re-applies the defaults.
                if (versionCode != oldAppVersion || !versionName.equals(oldAppVersionName))
                {
                    PrefsStore.putInt(versionCode, ctx, "popinfo_evt_app_version");
                    PrefsStore.putString(ctx, "popinfo_app_version_name", versionName);
                    params2.add(new EventParam("appVer", String.valueOf(versionCode)));
                    params2.add(new EventParam("appVerName", versionName));
                    PopinfoManager.applyDefaultSettings(ctx);
                }
                // A null stored value means no baseline, and it is not reported as a change. The
                // same holds for the OS version and carrier below.
                if ((oldModel != null && !oldModel.equals(Build.MODEL)) || (oldVendor != null && !oldVendor.equals(Build.MANUFACTURER)))
                {
                    String newVendor = Build.MANUFACTURER;
                    PrefsStore.putString(ctx, "popinfo_vender", newVendor);
                    String newModel = Build.MODEL;
                    PrefsStore.putString(ctx, "popinfo_model", newModel);
                    params2.add(new EventParam("model", newModel));
                    params2.add(new EventParam("vendor", newVendor));
                }
                if (oldOsVersion != null)
                {
                    String newOsVersion = Build.VERSION.RELEASE;
                    if (!oldOsVersion.equals(newOsVersion))
                    {
                        params2.add(new EventParam("osVer", newOsVersion));
                        PrefsStore.putString(ctx, "popinfo_os_version", newOsVersion);
                    }
                }
                if (oldSdkVersion != 1101)
                {
                    params2.add(new EventParam("popinfoVer", String.valueOf(1101)));
                    PrefsStore.putInt(1101, ctx, "popinfo_sdk_version");
                }
                if (oldCarrier != null && !oldCarrier.equals(carrierName))
                {
                    params2.add(new EventParam("carrier", carrierName));
                    PrefsStore.putString(ctx, "popinfo_carrier", carrierName);
                }
                if (params2.size() > 0)
                {
                    EventManager.addEvent(ctx, "_update.env", EventManager.encodeParams(params2));
                    // If the runtime Bluetooth scan permission is already granted (0 is
                    // PERMISSION_GRANTED), both Bluetooth flags are set. This is checked only on
                    // launches where some environment field changed.
                    if (PopinfoResources.needsBluetoothScanPermission(ctx))
                    {
                        if (ContextCompat.checkSelfPermission(ctx, "android.permission.BLUETOOTH_SCAN") == 0)
                        {
                            PrefsStore.putBoolean(ctx, "popinfo_agreement_bluetooth", true);
                            PrefsStore.putBoolean(ctx, "popinfo_optin_bluetooth", true);
                        }
                    }
                }
            }
            // With customization on, all three SDK channels are deleted so the app's own channels
            // are used instead.
            if (PopinfoResources.getBoolean(ctx, "popinfo_notification_customize_enabled")) {
                NotificationManager s1 = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel oldChannel01 = s1.getNotificationChannel("popinfo_notification");
                if (oldChannel01 != null) {
                    s1.deleteNotificationChannel("popinfo_notification");
                }

                NotificationManager s2 = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel oldChannel02 = s2.getNotificationChannel("popinfo_notification_new");
                if (oldChannel02 != null) {
                    s2.deleteNotificationChannel("popinfo_notification_new");
                }

                NotificationManager s3 = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel oldChannel03 = s3.getNotificationChannel("popinfo_notification_q_or_higher");
                if (oldChannel03 != null) {
                    s3.deleteNotificationChannel("popinfo_notification_q_or_higher");
                }
            }else{
                // Otherwise the two older channel IDs are removed and only
                // "popinfo_notification_q_or_higher" is kept or created.
                NotificationManager s1 = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel oldChannel01 = s1.getNotificationChannel("popinfo_notification");
                if (oldChannel01 != null) {
                    s1.deleteNotificationChannel("popinfo_notification");
                }

                NotificationManager s2 = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel oldChannel02 = s2.getNotificationChannel("popinfo_notification_new");
                if (oldChannel02 != null) {
                    s2.deleteNotificationChannel("popinfo_notification_new");
                }

                NotificationManager s3 = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel oldChannel03 = s3.getNotificationChannel("popinfo_notification_q_or_higher");
                if (oldChannel03 != null) {
                    // The existing channel gets its description updated
                    if (!PopinfoResources.getBoolean(ctx, "popinfo_notification_customize_enabled")) {
                        if (MetaDataConfig.usesPush(ctx)) {
                            NotificationChannel newNotificationChannel = NotificationChannelFactory.createNotificationChannel(ctx);
                            String desc = PopinfoResources.getString(ctx, "popinfo_notification_channel_desc");
                            newNotificationChannel.setDescription(desc);
                            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(newNotificationChannel);
                        }
                    }
                } else {
                    if (!PopinfoResources.getBoolean(ctx, "popinfo_notification_customize_enabled")) {
                        if (MetaDataConfig.usesPush(ctx))
                        {
                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.createNotificationChannel(NotificationChannelFactory.createNotificationChannel(ctx));
                        }
                    }
                }
            }

            // Agreements are rewritten only when the skip mode differs from the stored one, so
            // user choices survive repeated calls with the same argument.
            boolean skip = PrefsStore.getBoolean2(ctx, "popinfo_optin_dialog_skip");
            if (skip != isSkipDialog)
            {
                if (isSkipDialog)
                {
                    PrefsStore.putBoolean(ctx, "popinfo_agreement_push", true);
                    PrefsStore.putBoolean(ctx, "popinfo_agreement_location", true);
                    PrefsStore.putBoolean(ctx, "popinfo_segment_initialized", true);
                    PrefsStore.putBoolean(ctx, "popinfo_agreement_bluetooth", true);
                    PrefsStore.putBoolean(ctx, "popinfo_optin_dialog_skip", true);
                }
                else
                {
                    // Leaving skip mode restores the agreements from the opt-in answers recorded
                    // earlier.
                    PrefsStore.putBoolean(ctx, "popinfo_agreement_push", PrefsStore.getBoolean2(ctx, "popinfo_optin_push"));
                    PrefsStore.putBoolean(ctx, "popinfo_agreement_location", PrefsStore.getBoolean2(ctx, "popinfo_optin_location"));
                    PrefsStore.putBoolean(ctx, "popinfo_agreement_bluetooth", PrefsStore.getBoolean2(ctx, "popinfo_optin_bluetooth"));
                    PrefsStore.putBoolean(ctx, "popinfo_optin_dialog_skip", false);
                }
            }
            PopinfoManager.showOptInDialog(ctx);
        }
    }

    /**
     * Called on every start and after privacy updates. It shows the opt-in dialog when one is
     * still needed, or otherwise does the post-consent work and removes leftover dialogs.
     */
    public static void showOptInDialog(final Context context)
    {
        // This stays true only when the app targets API 23 (M) or later, and selects the
        // fragment-based dialog.
        boolean sdkVersion = true;

        AlarmScheduler.checkAlarms(context);
        if (!PopinfoClient.hasPopinfoId(context))
        {
            PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.GET_POPINFO_ID");
        }
        else if (3 != PrefsStore.getInt(context, "popinfo_updated_api_version"))
        {
            PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.ACTION_SEND_SDK_VERSION_CHANGED");
        }
        if (PrefsStore.isNoDialogNeeded(context))
        {
            boolean hasRecorded = PrefsStore.getBoolean2(context, "popinfo_recorded_install_status");
            // "_install.status" is sent only once per install, guarded by the flag set right after
            // it.
            if (!hasRecorded)
            {
                ArrayList<EventParam> eventParams = new ArrayList<EventParam>();
                eventParams.add(new EventParam("pushEnabled", String.valueOf(PrefsStore.getBoolean2(context, "popinfo_enabled"))));
                eventParams.add(new EventParam("locationEnabled", String.valueOf(PopinfoManager2.isLocationAvailable(context))));
                eventParams.add(new EventParam("wifiEnabled", String.valueOf(WifiScanner.isWifiScanAllowed(context))));
                eventParams.add(new EventParam("bluetoothEnabled", String.valueOf(BluetoothScanner.isScanAllowed(context))));
                EventManager.addEvent(context, "_install.status", EventManager.encodeParams(eventParams));
                PrefsStore.putBoolean(context, "popinfo_recorded_install_status", Boolean.TRUE);
                EventManager.requestEventSend(context, "installStatus");
            }
            boolean usesPush = MetaDataConfig.usesPush(context);

            // The token is registered only when the manifest enables push, the user enabled it,
            // and the server has not yet recorded it.
            if ((usesPush && PrefsStore.getBoolean2(context, "popinfo_enabled")) && !PrefsStore.isServerRegistered(context))
            {
                PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.REGISTER_GCM_TOKEN");
            }

            ApplicationInfo appInfo = context.getApplicationInfo();
            // A null ApplicationInfo is treated as target SDK 0, which selects the older dialog
            // path.
            if ((appInfo != null ? appInfo.targetSdkVersion : 0) < Build.VERSION_CODES.M)
            {
                sdkVersion = false;
            }

            if (sdkVersion)
            {
                // Any opt-in dialog still attached under either tag is detached and dismissed,
                // because no dialog is needed any more.
                new OptInFragment();
                Activity activity = OptInFragment.activity;
                if (activity != null)
                {
                    FragmentManager fm = activity.getFragmentManager();
                    Fragment fragment1 = fm.findFragmentByTag("popinfo_optin_dialog");
                    if (fragment1 != null)
                    {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.detach(fragment1);
                        transaction.commit();
                    }
                }

                activity = OptInFragment.activity;
                if (activity != null)
                {
                    FragmentManager fm = activity.getFragmentManager();
                    Fragment fragment1 = fm.findFragmentByTag("DialogV23Fragment");
                    if (fragment1 != null)
                    {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.detach(fragment1);
                        transaction.commit();
                    }
                }

                OptInFragment.dismissDialogByTag("popinfo_optin_dialog");
                OptInFragment.dismissDialogByTag("DialogV23Fragment");
            }
        }
        else
        {
            // Dialogs need an Activity and the main thread. Otherwise the call returns here and
            // the segment dialog below is skipped too.
            if (!(context instanceof Activity) || ((Activity) context).isDestroyed() || ((Activity) context).isFinishing() ||
                !Thread.currentThread().equals(context.getMainLooper().getThread()))
            {
                return;
            }
            ApplicationInfo appInfo = context.getApplicationInfo();
            if ((appInfo != null ? appInfo.targetSdkVersion : 0) < Build.VERSION_CODES.M)
            {
                sdkVersion = false;
            }
            if (sdkVersion)
            {
                OptInFragment fragment = new OptInFragment();
                FragmentManager fm = ((Activity) context).getFragmentManager();
                // The tag check prevents a second opt-in fragment when this runs again before the
                // first is dismissed.
                if (fm.findFragmentByTag("DialogV23Fragment") == null)
                {
                    fm.beginTransaction().add(fragment, "DialogV23Fragment").commit();
                }
            }
            else
            {
                PopinfoDialogs.showDialogByType((Activity)context, 0);
            }
        }
        // The segment settings dialog (type 3) appears only after opt-in is complete, while
        // segments are uninitialized, and only from an Activity on the main thread.
        if (MetaDataConfig.readBoolean(context, "POPINFO_SHOW_SEGMENT_SETTINGS") && !PrefsStore.getBoolean2(context, "popinfo_segment_initialized") && PopinfoClient.hasPopinfoId(context) && PrefsStore.isNoDialogNeeded(context) && (context instanceof Activity) && Thread.currentThread().equals(context.getMainLooper().getThread()))
        {
            PopinfoDialogs.showDialogByType((Activity)context, 3);
        }
    }

    /**
     * Returns false whenever privacy control is required. Otherwise a missing key, or a stored
     * value that cannot be read as a boolean, counts as active.
     */
    public static boolean isPopinfoActive (final Context context)
    {
        boolean active = true;
        if (PrefsStore.isPrivacyControlRequired(context))
        {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "PopinfoManager isPopinfoActive");
            active = false;
        }
        else
        {
            SharedPreferences preferences = PrefsStore.getPreferences(context);
            try
            {
                active = preferences.getBoolean("popinfo_active", true);
            }
            catch (Exception e)
            {

            }
        }
        return active;
    }

    /**
     * Resets the message count and location interval from resources. An unparsable count gives
     * 1000. An interval outside 1..999 or unparsable gives 5, so "30" stays "30" and "0" becomes
     * "5".
     */
    public static void applyDefaultSettings (final Context ctx)
    {
        int def;
        try
        {
            def = Integer.parseInt(PopinfoResources.getString(ctx, "popinfo_messages_num_default"));
            PopinfoSettingsManager.setMessageCount(ctx, def);
        }
        catch (NumberFormatException e)
        {
            PopinfoSettingsManager.setMessageCount(ctx, 1000);
        }
        try
        {
            def = Integer.parseInt(PopinfoResources.getString(ctx, "popinfo_location_interval_default"));
            PrefsStore.putString(ctx, "popinfo_location_interval", (def > 0 && def <= 999) ? String.valueOf(def) : String.valueOf(5));
        }
        catch (NumberFormatException e)
        {
            PrefsStore.putString(ctx, "popinfo_location_interval", String.valueOf(5));
        }
    }
}
