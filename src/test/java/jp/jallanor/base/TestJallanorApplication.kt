package jp.jallanor.base

import android.content.ContentProvider
import android.content.pm.PackageManager
import app.popinfo.NotificationIds
import app.popinfo.PopinfoManager2
import app.popinfo.PopinfoSettingsManager
import app.popinfo2.AlarmScheduler
import app.popinfo2.LifecycleTracker
import app.popinfo2.MetaDataConfig
import app.popinfo2.OptInFragment
import app.popinfo2.PopinfoDatabase
import app.popinfo2.PrefsStore
import app.sdk.event.ConditionDbHelper
import app.sdk.event.EventDbHelper
import app.sdk.scan.ScanDatabaseHelper
import jp.jallanor.AppDriver
import jp.jallanor.stubs.keystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric

/**
 * The application Robolectric runs for the tests and the start command (its rule: "Test" + the manifest's
 * application class). It does the host's part of an app start that Robolectric leaves out: Android creates the
 * manifest's content providers (androidx.startup with WorkManager's set-up, FirebaseInitProvider, ...) before
 * Application.onCreate, and a device has the "AndroidKeyStore" provider that this JVM lacks (stand-in).
 * Robolectric binds no services, so Firebase Sessions' background client fails; a failure on a background
 * thread is logged, as logcat would show it, instead of ending the test JVM. The app's calls go to the backend
 * stand-in of this sandbox (AppDriver), and the push SDK's statics (its progress dialog, prefs, databases ...), left by an earlier
 * test, are dropped.
 */
open class TestJallanorApplication : JallanorApplication() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            e.printStackTrace()
        }
        // A device names the app's process after its package when the manifest names none (WorkManager runs work
        // only in that process); Robolectric leaves the name null.
        applicationInfo.processName = packageName
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(info.name) as Class<ContentProvider>, info.authority.split(';')[0])
        }
        System.setProperty("jallanor.api.base", AppDriver.backend.rootUrl)
        // A push-SDK task of an earlier test that is still running would dismiss this start's progress dialog: it ends first.
        val tasks = android.os.AsyncTask.THREAD_POOL_EXECUTOR as java.util.concurrent.ThreadPoolExecutor
        repeat(250) { if (tasks.activeCount > 0) Thread.sleep(20) }
        PopinfoSettingsManager.dialog = null
        // The push SDK keeps its prefs, meta-data, databases and system services in statics: a new start gets new ones.
        PrefsStore.preferences = null; PrefsStore.editor = null; MetaDataConfig.metaData = null
        PopinfoDatabase.instance = null; EventDbHelper.instance = null; ConditionDbHelper.instance = null; ScanDatabaseHelper.instance = null
        LifecycleTracker.instance = null; OptInFragment.activity = null; PopinfoManager2.callback = null; NotificationIds.notificationManager = null
        AlarmScheduler.lastTriggerTimes.clear()
        super.onCreate()
    }
}
