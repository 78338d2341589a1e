/*
 * Applies user setting changes for push and for the location sources (fused location, Wi-Fi,
 * Bluetooth beacons). updateLocationSettings and updatePushStatus work out which server flags to
 * send and pass them to submitUserStatus. That method shows a progress dialog and runs a
 * PrivacyUpdateTask. filterPermittedSettings recomputes each requested source flag against device
 * state and drops flags equal to the last-sent status. Smaller helpers store a message count and
 * read the event tracking preference.
 */
package app.popinfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import org.json.JSONObject;

import app.popinfo2.MetaDataConfig;
import app.popinfo2.PairValue;
import app.popinfo2.PopinfoDialogs;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public abstract class PopinfoSettingsManager {

    /**
     * A new progress dialog is created only while this field is null.
     */
    public static AlertDialog dialog = null;

    /**
     * Does nothing for a non-Activity context. A progress dialog is stored in the shared field and
     * not shown again while one is held; other dialog codes are shown on every call and not
     * stored.
     */
    public static void showLoadingDialog(Context context, int code, boolean isProgress) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        if (isProgress) {
            if (dialog == null) {
                dialog = PopinfoDialogs.showDialogByType(activity, code);
            }
        }
        else {
            PopinfoDialogs.showDialogByType(activity, code);
        }
    }

    /**
     * Works out the source flags implied by the old and the new location modes and submits only
     * those that differ. With no difference, it reports success without any request. The two early
     * refusals show a dialog and report false.
     */
    public static void updateLocationSettings(Context context, String prefsKey, Object prefsValue, String oldLocationMode, String newLocationMode, PopinfoClient listener) {
        if (!PrefsStore.isNoDialogNeeded(context)) {
            showLoadingDialog(context, 14, false);
            listener.onResult(false);
            return;
        }
        if (!PopinfoClient.hasPopinfoId(context)) {
            showLoadingDialog(context, 11, false);
            listener.onResult(false);
            return;
        }

        boolean oldEnabledLocation, oldEnabledWifi, oldEnabledBluetooth;
        // "all" enables every source the manifest supports; otherwise a source also needs its
        // pipe-wrapped token. For example, old "|fused|" and new "|fused|wifi|", with Wi-Fi in the
        // manifest, send only wifi_enabled=true.
        if (oldLocationMode.equals("all")) {
            oldEnabledLocation = MetaDataConfig.usesLocation(context);
            oldEnabledWifi = MetaDataConfig.usesWifi(context);
            oldEnabledBluetooth = MetaDataConfig.isLocationSourceEnabled(context, "iBeacon");
        }
        else {
            oldEnabledLocation = MetaDataConfig.usesLocation(context) && oldLocationMode.contains("|fused|");
            oldEnabledWifi = MetaDataConfig.usesWifi(context) && oldLocationMode.contains("|wifi|");
            oldEnabledBluetooth = MetaDataConfig.isLocationSourceEnabled(context, "iBeacon") && oldLocationMode.contains("|bluetooth|");
        }

        boolean newEnabledLocation, newEnabledWifi, newEnabledBluetooth;
        if (newLocationMode.equals("all")) {
            newEnabledLocation = MetaDataConfig.usesLocation(context);
            newEnabledWifi = MetaDataConfig.usesWifi(context);
            newEnabledBluetooth = MetaDataConfig.isLocationSourceEnabled(context, "iBeacon");
        }
        else {
            newEnabledLocation = MetaDataConfig.usesLocation(context) && newLocationMode.contains("|fused|");
            newEnabledWifi = MetaDataConfig.usesWifi(context) && newLocationMode.contains("|wifi|");
            newEnabledBluetooth = MetaDataConfig.isLocationSourceEnabled(context, "iBeacon") && newLocationMode.contains("|bluetooth|");
        }

        ArrayList<PairValue<String, Object>> pairList = new ArrayList<PairValue<String, Object>>();
        if (oldEnabledLocation != newEnabledLocation) {
            pairList.add(new PairValue<String, Object>("location_enabled", newEnabledLocation));
        }
        if (oldEnabledWifi != newEnabledWifi) {
            pairList.add(new PairValue<String, Object>("wifi_enabled", newEnabledWifi));
        }
        if (oldEnabledBluetooth != newEnabledBluetooth) {
            pairList.add(new PairValue<String, Object>("bluetooth_enabled", newEnabledBluetooth));
        }
        if (pairList.size() == 0) {
            listener.onResult(true);
            return;
        }
        submitUserStatus(context, prefsKey, prefsValue, pairList, listener);
    }

    /**
     * When privacy control is required, this only logs and reports false, with no dialog and no
     * request. Otherwise it shows the progress dialog before starting the task.
     */
    public static void submitUserStatus(Context context, String prefsKey, Object prefsValue, ArrayList<PairValue<String, Object>> pairList, PopinfoClient listener) {
        if (PrefsStore.isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "PopinfoSettingsManager updateUserStatus");
            listener.onResult(false);
            return;
        }

        showLoadingDialog(context, 9, true);

        new PrivacyUpdateTask(listener, context, pairList, listener, prefsKey, prefsValue).execute();
    }

    /**
     * Builds the list worth sending. "enabled" and "push_enabled" pass through unchanged. Each
     * source flag is forced false unless device state allows it, then kept only if it differs from
     * the status parsed from popinfo_old_send_value. Unknown keys are dropped, and the three
     * source values must be Boolean or the cast throws.
     */
    public static ArrayList<PairValue<String, Object>> filterPermittedSettings(Context context, ArrayList<PairValue<String, Object>> pairList) {

        String oldValue = PrefsStore.getString(context, "popinfo_old_send_value");
        ArrayList<PairValue<String, Object>> list = new ArrayList<PairValue<String, Object>>();
        JSONObject oldJson = PopinfoClient.parseOrBuildStatus(context, oldValue);
        for (PairValue<String, Object> p : pairList) {
            if (p.first.equals("enabled")) {
                list.add(new PairValue<String, Object>("enabled", p.second));
            }
            else if (p.first.equals("push_enabled")) {
                list.add(new PairValue<String, Object>("push_enabled", p.second));
            }
            else if (p.first.equals("location_enabled")) {
                boolean isEnabled = (Boolean) p.second;
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                // Location stays on only if it was requested and the id, manifest, location
                // service, permission and Play services checks all pass, with a GPS or network
                // provider on.
                if (PopinfoClient.hasPopinfoId(context)
                   && MetaDataConfig.usesLocation(context)
                   && isEnabled
                   && locationManager != null
                   && PopinfoResources.isLocationAllowed(context)
                   && googlePlayServicesAvailable == 0) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                       || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        isEnabled = true;
                    }
                    else {
                        isEnabled = false;
                    }
                }
                else {
                    isEnabled = false;
                }

                boolean isChanged = PopinfoClient.isBooleanChanged(oldJson, "location_enabled", isEnabled);
                if (!isChanged) {
                    continue;
                }

                list.add(new PairValue<String, Object>("location_enabled", isEnabled));
            }
            else if (p.first.equals("wifi_enabled")) {
                boolean isEnabled = (Boolean) p.second;
                // Wi-Fi can be on only while popinfo is enabled or analytics is declared in the
                // manifest. It also needs Wi-Fi switched on and fine location permission granted.
                if (PrefsStore.getBoolean2(context, "popinfo_enabled") || MetaDataConfig.readBoolean(context, "POPINFO_USES_ANALYTICS")) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (PopinfoClient.hasPopinfoId(context)
                       && MetaDataConfig.usesWifi(context)
                       && isEnabled
                       && wifiManager != null
                       && wifiManager.isWifiEnabled()
                       && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                       && PopinfoResources.isWifiAllowed(context)) {
                        isEnabled = true;
                    }
                    else {
                        isEnabled = false;
                    }
                }
                else {
                    isEnabled = false;
                }

                boolean isChanged = PopinfoClient.isBooleanChanged(oldJson, "wifi_enabled", isEnabled);
                if (!isChanged) {
                    continue;
                }

                list.add(new PairValue<String, Object>("wifi_enabled", isEnabled));
            }
            else if (p.first.equals("bluetooth_enabled")) {
                boolean isEnabled = (Boolean) p.second;
                // getDefaultAdapter returns null on devices without Bluetooth, which turns the
                // flag off.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (PopinfoClient.hasPopinfoId(context)
                   && MetaDataConfig.isLocationSourceEnabled(context, "iBeacon")
                   && isEnabled
                   && adapter != null
                   && adapter.isEnabled()
                   && PopinfoResources.isBluetoothAllowed(context)) {
                    isEnabled = true;
                }
                else {
                    isEnabled = false;
                }

                boolean isChanged = PopinfoClient.isBooleanChanged(oldJson, "bluetooth_enabled", isEnabled);
                if (!isChanged) {
                    continue;
                }

                list.add(new PairValue<String, Object>("bluetooth_enabled", isEnabled));
            }
        }
        return list;
    }

    /**
     * Fails with false unless push is declared in the manifest. Otherwise it sends push_enabled
     * and enabled together, with pushEnabled handed on as the value for the popinfo_enabled key.
     */
    public static void updatePushStatus(Context context, boolean pushEnabled, boolean enabled, PopinfoClient listener) {
        if (!MetaDataConfig.usesPush(context)) {
            listener.onResult(false);
            return;
        }

        ArrayList<PairValue<String, Object>> list = new ArrayList<PairValue<String, Object>>();
        list.add(new PairValue<String, Object>("push_enabled", pushEnabled));
        list.add(new PairValue<String, Object>("enabled", enabled));

        submitUserStatus(context, "popinfo_enabled", pushEnabled, list, listener);
    }

    /**
     * Zero or negative counts are stored as 1000, so 0 becomes "1000" and 50 stays "50". The value
     * is saved as a string.
     */
    public static void setMessageCount(Context context, int num) {
        if (num <= 0) {
            num = 1000;
        }
        PrefsStore.putString(context, "popinfo_messages_num", String.valueOf(num));
    }

    /**
     * Returns false whenever privacy control is required. Otherwise the default is true when the
     * preference is unset, or when reading it throws, for example because it was stored under
     * another type.
     */
    public static boolean isEventTrackingEnabled(Context context) {
        if (PrefsStore.isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "PopinfoSettingsManager isEventTrackingEnabled");
            return false;
        }

        SharedPreferences prefs = PrefsStore.getPreferences(context);
        try {
            return prefs.getBoolean("popinfo_event_tracking_enabled", true);
        } catch (Exception e) {
        }
        return true;
    }
}
