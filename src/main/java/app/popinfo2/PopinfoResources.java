package app.popinfo2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.quavalor.popinfo.sdk.PopinfoPopup;
import jp.quavalor.popinfo.sdk.PopinfoWorker;

/**
 * Resource lookups by name, SDK intent dispatch, and the permission and platform gates the SDK
 * checks before it schedules or scans.
 */
public abstract class PopinfoResources {

    /** 0 when the app has no resource of that name and type. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The string resource of that name, or null when the app has none. */
    public static String getString(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }

    public static CharSequence getText(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? null : context.getText(id);
    }

    /** A missing bool resource reads as false. */
    public static boolean getBoolean(Context context, String name) {
        int id = getResourceId(context, name, "bool");
        return id != 0 && context.getResources().getBoolean(id);
    }

    /** A name starting with "." is taken as relative to the app package, as in the manifest. */
    public static String resolveClassName(Context context, String name) {
        if (name == null) {
            return null;
        }
        return name.startsWith(".") ? context.getPackageName() + name : name;
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** Sends an SDK action with no extras to PopinfoIntentHandler. */
    public static void sendAction(Context context, String action) {
        dispatchIntent(context, new Intent(action));
    }

    /**
     * Hands the intent to PopinfoIntentHandler through PopinfoWorker: the action goes in under
     * "action" and each extra under its own key, the form PopinfoWorker reads back.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        Data.Builder data = new Data.Builder().putString("action", intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Boolean) {
                    data.putBoolean(key, (Boolean) value);
                } else if (value instanceof Long) {
                    data.putLong(key, (Long) value);
                } else if (value instanceof Integer) {
                    data.putInt(key, (Integer) value);
                } else if (value != null) {
                    data.putString(key, value.toString());
                }
            }
        }
        WorkManager.getInstance(context.getApplicationContext()).enqueue(
                new OneTimeWorkRequest.Builder(PopinfoWorker.class).setInputData(data.build()).build());
    }

    /** SHA-256 in hex of the time and package name, shared by the sender and the receiver of SYNCHRONIZE. */
    public static String createHash(long time, String packageName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((time + packageName).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
    }

    public static boolean isLocationAllowed(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isWifiAllowed(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_WIFI_STATE)
                && isGranted(context, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /** From Android 12 a BLE scan needs BLUETOOTH_SCAN; before that BLUETOOTH_ADMIN and location. */
    public static boolean isBluetoothAllowed(Context context) {
        if (needsBluetoothScanPermission(context)) {
            return isGranted(context, Manifest.permission.BLUETOOTH_SCAN);
        }
        return isGranted(context, Manifest.permission.BLUETOOTH_ADMIN) && isLocationAllowed(context);
    }

    public static boolean isBluetoothAvailable(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean needsBluetoothScanPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && targetsAtLeast(context, Build.VERSION_CODES.S);
    }

    /** Alarm-driven scans run in the background, which from Android 10 needs background location. */
    public static boolean isServiceAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static boolean shouldShowBackgroundLocation(Context context) {
        return !isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** AlarmManager.canScheduleExactAlarms exists from Android 12. */
    public static boolean shouldCheckExactAlarm(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * From Android 12 an app targeting 12 may not start an activity from a service or receiver
     * opened by a notification, so the notification goes through an activity instead.
     */
    public static boolean isDispatcherEnabled(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && targetsAtLeast(context, Build.VERSION_CODES.S);
    }

    /** A screen fitted below the status bar also gets the bar's contrast scrim. */
    public static boolean isStatusBarContrastEnforced(Context context) {
        return shouldFitSystemWindows(context);
    }

    /** From Android 15 an app targeting 15 is drawn edge to edge, under the status bar. */
    public static boolean shouldFitSystemWindows(Context context) {
        return Build.VERSION.SDK_INT >= 35 && targetsAtLeast(context, 35);
    }

    /** True when the icon has been downloaded into the app's files under its cache name. */
    public static boolean hasResource(Context context, String icon) {
        return icon != null && context.getFileStreamPath(cacheName(icon)).exists();
    }

    /** Downloads the image unless it is cached already; false when it cannot be had. */
    public static boolean loadImage(Context context, String url) {
        if (url == null) {
            return false;
        }
        if (hasResource(context, url)) {
            return true;
        }
        File file = context.getFileStreamPath(cacheName(url));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return false;
        }
    }

    public static void applyImage(ImageView imageView, String url, Context context) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(context.getFileStreamPath(cacheName(url)).getPath()));
    }

    /** Loads the icon off the main thread, then shows it, or the error icon, in imageView. */
    public static void loadIcon(ImageView imageView, String url, PopinfoPopup popup) {
        new ImageLoadTask(imageView, url, popup).execute();
    }

    private static String cacheName(String icon) {
        return icon.replaceAll("[:/]", "_");
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean targetsAtLeast(Context context, int sdk) {
        return context.getApplicationInfo().targetSdkVersion >= sdk;
    }
}
