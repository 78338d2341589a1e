/*
 * Reads feature switches from the application's manifest meta-data, which is loaded once into a
 * static Bundle that every method shares. The location helpers resolve each source from a
 * per-source boolean key or from the comma-separated POPINFO_LOCATION_SOURCES list, and write the
 * answer back into the cached Bundle.
 */
package app.popinfo2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class MetaDataConfig {

    public static Bundle metaData = null;

    public static Bundle getMetaData(Context context) {
        // A missing meta-data block and an unknown package both leave an empty Bundle, so callers
        // never get null and absent keys read as their defaults.
        if (metaData == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
                if (metaData == null) metaData = new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }

    public static boolean readBoolean(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData.getBoolean(key);
    }

    public static String readString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData.getString(key);
    }

    /**
     * The per-source key wins over the list, and a resolved answer is stored under that key so
     * later calls skip the parse. Example: list "GPS,Wi-Fi" and source "Wi-Fi" split into GPS and
     * Wi-Fi, match, and store POPINFO_LOCATION_SOURCES_Wi-Fi as true. Entries are not trimmed, so
     * " Wi-Fi" would not match.
     */
    public static boolean isLocationSourceEnabled(Context context, String source) {
        Bundle metaData = getMetaData(context);
        String sourceKey = "POPINFO_LOCATION_SOURCES_" + source;
        if (metaData.containsKey(sourceKey)) return metaData.getBoolean(sourceKey);

        // check POPINFO_LOCATION_SOURCES
        String sources = metaData.getString("POPINFO_LOCATION_SOURCES");
        if (sources != null) {
            for (String aSource : TextUtils.split(sources, ",")) {
                if (aSource.equals(source)) {
                    metaData.putBoolean(sourceKey, true);
                    return true;
                }
            }
        }
        metaData.putBoolean(sourceKey, false);
        return false;
    }

    /**
     * The presence of the source list takes precedence over the single POPINFO_USES_LOCATION flag;
     * with neither key present, location is off.
     */
    public static boolean usesLocation(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData.containsKey("POPINFO_LOCATION_SOURCES")) {
            return isLocationSourceEnabled(context, "GPS");
        } else if (metaData.containsKey("POPINFO_USES_LOCATION")) {
            return metaData.getBoolean("POPINFO_USES_LOCATION");
        } else {
            return false;
        }
    }

    public static boolean usesAnyLocation(Context context) {
        return usesLocation(context) || usesWifi(context) || isLocationSourceEnabled(context, "iBeacon");
    }

    public static boolean usesPopupAndroidQOrHigher(Context context) {
        return getMetaData(context).getBoolean("POPINFO_USES_POPUP_ANDROID_Q_OR_HIGHER", false);
    }

    /**
     * Push is on when the key is absent, while the other switches here default to off.
     */
    public static boolean usesPush(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData.getBoolean("POPINFO_USES_PUSH", true);
    }

    public static boolean usesWifi(Context context) {
        Bundle metaData = getMetaData(context);
        if (metaData.containsKey("POPINFO_LOCATION_SOURCES")) {
            return isLocationSourceEnabled(context, "Wi-Fi");
        } else {
            return metaData.getBoolean("POPINFO_USES_WIFI");
        }
    }
}
