/*
 * Wraps the default SharedPreferences with typed getters and setters and derives opt-in and
 * privacy decisions from stored flags. The preferences object and a single Editor are cached
 * statically and shared by every write, and each put commits synchronously. The getters catch
 * exceptions, so a value stored under another type reads as the default (false, 0 or null).
 * shouldShowPushDialog and shouldShowLocationDialog decide whether opt-in steps are still pending,
 * converting agreement flags stored as integers into booleans. The privacy-control helpers return
 * null ids until the stored status is Accepted, whenever the meta-data turns privacy control on.
 */
package app.popinfo2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.quavalor.popinfo.sdk.PopinfoPrivacyControlStatus;

public abstract class PrefsStore {

    public static SharedPreferences preferences = null;

    public static SharedPreferences.Editor editor = null;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = getPreferences(context).edit();
        }
        return editor;
    }

    public static void setPopinfoEnabled(Context context, boolean enabled) {
        PrefsStore.putBoolean(context, "popinfo_enabled", enabled);
    }

    public static boolean getBoolean2(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        boolean result = false;
        try {
            result = preferences.getBoolean(key, false);
        } catch (Exception ignore) {
        }

        return result;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        int result = 0;
        try {
            result = preferences.getInt(key, result);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static void putInt(int value, Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(long value, Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        String result = null;
        try {
            result = preferences.getString(key, null);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPopinfoId(Context context) {
        if (isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "Prefs getPopinfoId null");
            return null;
        }
        return getString(context, "popinfo_id");
    }

    public static String getUserId(Context context) {
        if (isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "Prefs getUserId");
            return null;
        }
        return getString(context, "popinfo_user_id");
    }

    public static long getLong(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        long result = 0;
        try {
            result = preferences.getLong(key, result);
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * The stored value is a string of minutes converted to milliseconds: "10" gives 10 * 60 * 1000
     * = 600000. A null or non-numeric value makes parseInt throw NumberFormatException, which
     * leaves the default of 300000 ms (five minutes).
     */
    public static int getLocationInterval(Context context) {
        String defaultValue = PopinfoResources.getString(context, "popinfo_location_interval_default");
        int result = 5 * 60 * 1000;

        try {
            SharedPreferences preferences = getPreferences(context);
            String value = null;
            try {
                value = preferences.getString("popinfo_location_interval", defaultValue);
            } catch (Exception ignore) {
            }
            result = Integer.parseInt(value) * 60 * 1000;
        } catch (NumberFormatException ignore) {
        }

        return result;
    }

    public static PopinfoPrivacyControlStatus getPrivacyControlStatus(Context context) {
        SharedPreferences preferences = getPreferences(context);
        PopinfoPrivacyControlStatus controlStatus = null;
        // The stored number is matched against each status's getInt value; if none matches, the
        // code falls through to the derivation below.
        if (preferences.contains("popinfo_privacy_control")) {
            for (PopinfoPrivacyControlStatus status : PopinfoPrivacyControlStatus.values()) {
                if (status.getInt() == getInt(context, "popinfo_privacy_control")) {
                    controlStatus = status;
                    break;
                }
            }
        }
        if (controlStatus == null) {
            // no stored status: derive it from the popinfo id and store it
            if (getString(context, "popinfo_id") == null) {
                controlStatus = PopinfoPrivacyControlStatus.NotDetermined;
            } else {
                controlStatus = PopinfoPrivacyControlStatus.Accepted;
            }
            putInt(controlStatus.ordinal(), context, "popinfo_privacy_control");
        }
        return controlStatus;
    }

    /**
     * Returns false without reading any status when POPINFO_USES_PRIVACY_CONTROL is absent or
     * false. Otherwise getPrivacyControlStatus may store a derived status as a side effect.
     */
    public static Boolean isPrivacyControlRequired(Context context) {
        return MetaDataConfig.getMetaData(context).getBoolean("POPINFO_USES_PRIVACY_CONTROL", false)
                && PrefsStore.getPrivacyControlStatus(context) != PopinfoPrivacyControlStatus.Accepted;
    }

    /**
     * True while the location agreement is missing, or while iBeacon is a configured source,
     * Bluetooth is available and the Bluetooth agreement is missing. It is false whenever no
     * location source is used or privacy control blocks it.
     */
    public static boolean shouldShowLocationDialog(Context context) {
        if (!MetaDataConfig.usesAnyLocation(context)) return false;

        if (isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "Prefs shouldShowInitLocationDialog");
            return false;
        }

        // converts int to bool
        SharedPreferences preferences = getPreferences(context);
        if (preferences.getAll().get("popinfo_agreement_location") instanceof Integer) {
            // An integer 1 becomes true and is stored back as a boolean, so later calls take the
            // else branch; 0 becomes false and asks for the dialog.
            boolean value = getInt(context, "popinfo_agreement_location") > 0;
            PrefsStore.putBoolean(context, "popinfo_agreement_location", value);
            if (!value) return true;
        } else {
            if (!getBoolean2(context, "popinfo_agreement_location")) {
                return true;
            }
        }

        if (MetaDataConfig.isLocationSourceEnabled(context, "iBeacon")
                && PopinfoResources.isBluetoothAvailable(context)
                && !PrefsStore.getBoolean2(context, "popinfo_agreement_bluetooth")) {
            return true;
        }
        return false;
    }

    /**
     * With POPINFO_SKIP_PUSH_AGREEMENT set, the first call turns popinfo_enabled on and records
     * the push agreement without any dialog, so it returns false. Legacy integer agreements are
     * converted to booleans first.
     */
    public static boolean shouldShowPushDialog(Context context) {
        if (!MetaDataConfig.usesPush(context)) return false;

        SharedPreferences preferences = getPreferences(context);
        if (preferences.getAll().get("popinfo_agreement_push") instanceof Integer) {
            boolean value = getInt(context, "popinfo_agreement_push") > 0;
            PrefsStore.putBoolean(context, "popinfo_agreement_push", value);
        }
        if (MetaDataConfig.getMetaData(context).getBoolean("POPINFO_SKIP_PUSH_AGREEMENT", false)
                && !getBoolean2(context, "popinfo_agreement_push")) {
            PrefsStore.setPopinfoEnabled(context, true);
            putBoolean(context, "popinfo_agreement_push", true);
        }
        return !getBoolean2(context, "popinfo_agreement_push");
    }

    /**
     * Both checks may write preferences while they convert or skip agreements.
     */
    public static boolean isNoDialogNeeded(Context context) {
        return !shouldShowPushDialog(context) && !shouldShowLocationDialog(context);
    }

    /**
     * True only when a popinfo id is readable and the stored server-registered id equals the
     * stored registration id. Under privacy control, getPopinfoId already returns null, so the
     * result is false.
     */
    public static boolean isServerRegistered(Context context){
        if (getPopinfoId(context) == null) return false;

        String serverRegisteredId = null;
        if (isPrivacyControlRequired(context)) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "Prefs getServerRegistrationId null");
        } else {
            serverRegisteredId = getString(context, "popinfo_server_registered_id");
        }

        return serverRegisteredId != null &&
                serverRegisteredId.equals(getString(context, "popinfo_registration_id"));
    }
}
