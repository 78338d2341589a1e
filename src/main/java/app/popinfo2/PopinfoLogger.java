/*
 * Two opt-in diagnostics, each controlled by a boolean flag read through MetaDataConfig, and each
 * does nothing when its flag is false. debugLog sends an intent with the TOAST action carrying the
 * message through PopinfoResources, and also writes the message to logcat. PrivacyControlLog
 * appends timestamped entries to a text file in a Documents/popinfo folder on external storage.
 */
package app.popinfo2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public final class PopinfoLogger {
    public static void debugLog(Context context, String message) {
        // The text travels in the msg extra, and logcat receives the same text under the popinfo
        // tag.
        if (MetaDataConfig.readBoolean(context, "POPINFO_DEBUG")) {
            Intent intent = new Intent();
            intent.setAction("jp.quavalor.popinfo.sdk.intent.TOAST");
            intent.putExtra("msg", message);
            PopinfoResources.dispatchIntent(context, intent);
            Log.i("popinfo", message);
        }
    }

    public static abstract class PrivacyControlLog {
        public static void appendLogFile(Context context, String message) {
            if (MetaDataConfig.readBoolean(context, "POPINFO_PRIVACY_CONTROL_DEBUG_LOG")) {
                // MEDIA_MOUNTED means storage is mounted with read and write access; in any other
                // state nothing is written.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    String path = Environment.getExternalStorageDirectory().getPath() + "/Documents/popinfo";
                    // An existing path must be a directory. A missing one is made by mkdir, which
                    // creates only the last folder and so needs Documents to exist already.
                    File file = new File(path);
                    // Nothing is written when the log folder is unusable
                    if (!(file.exists() ? file.isDirectory() : file.mkdir())) {
                    }
                    else {
                        long installTime = 0L;
                        try {
                            PackageInfo packageInfo = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0);
                            installTime = packageInfo.firstInstallTime;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Naming the file by first install time sends every entry from one
                        // installation into the same file. If the package lookup fails,
                        // installTime stays 0 and the name carries the epoch in the device time
                        // zone.
                        String filePath = path + "/PopinfoPrivacyControlLog_"
                                + new SimpleDateFormat("yyyyMMddHHmmss").format(Long.valueOf(installTime)) + ".txt";

                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
                        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
                        // Each entry is month/day and time, a space, the message and two newlines,
                        // so entries are separated by a blank line.
                        String logLine = dateFormat.format(currentTime) + " " + message + "\n\n";
                        BufferedWriter writer = null;
                        try {
                            // The true flag opens the file in append mode, so earlier entries are
                            // kept; every failure is printed and never reaches the caller.
                            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
                            writer.append(logLine);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing also flushes the buffered entry, which would otherwise stay
                            // in the writer's buffer.
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
