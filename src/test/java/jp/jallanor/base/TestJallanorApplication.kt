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
import androidx.lifecycle.LiveData
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import org.robolectric.Robolectric
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * The application Robolectric runs for the tests and the start command (its rule: "Test" + the manifest's
 * application class). It does the host's part of an app start that Robolectric leaves out: Android creates the
 * manifest's content providers (androidx.startup with WorkManager's set-up, FirebaseInitProvider, ...) before
 * Application.onCreate, and a device has the "AndroidKeyStore" provider that this JVM lacks (stand-in).
 * Robolectric binds no services, so Firebase Sessions' background client fails; a failure on a background
 * thread is logged, as logcat would show it, instead of ending the test JVM. The app's calls go to the backend
 * stand-in of this sandbox (AppDriver). Each test is a fresh install in a fresh process: what the classes of this sandbox
 * keep in statics from an earlier test (the repositories' values and LiveData, WorkManager, the push SDK's prefs,
 * databases and dialog ...) starts anew, and at a test's end its background tasks finish and its screens are destroyed.
 */
open class TestJallanorApplication : JallanorApplication(), TestLifecycleApplication {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            e.printStackTrace()
        }
        // A device names the app's process after its package when the manifest names none (WorkManager runs work
        // only in that process); Robolectric leaves the name null.
        applicationInfo.processName = packageName
        for ((type, name) in listOf(WorkManagerImpl::class.java to "sDelegatedInstance", WorkManagerImpl::class.java to "sDefaultInstance",
                AppInitializer::class.java to "sInstance"))
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(info.name) as Class<ContentProvider>, info.authority.split(';')[0])
        }
        System.setProperty("jallanor.api.base", AppDriver.backend.rootUrl)
        freshStatics(ApiRepository::class.java, DataRepository::class.java)
        PopinfoSettingsManager.dialog = null
        // The push SDK keeps its prefs, meta-data, databases and system services in statics: a new start gets new ones.
        PrefsStore.preferences = null; PrefsStore.editor = null; MetaDataConfig.metaData = null
        PopinfoDatabase.instance = null; EventDbHelper.instance = null; ConditionDbHelper.instance = null; ScanDatabaseHelper.instance = null
        LifecycleTracker.instance = null; OptInFragment.activity = null; PopinfoManager2.callback = null; NotificationIds.notificationManager = null
        AlarmScheduler.lastTriggerTimes.clear()
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /** The test's background tasks end within it (their results reach its own screens), then its screens end. */
    override fun afterTest(method: Method) {
        val tasks = android.os.AsyncTask.THREAD_POOL_EXECUTOR as java.util.concurrent.ThreadPoolExecutor
        repeat(500) { if (tasks.activeCount > 0) Thread.sleep(20) }
        AppDriver.endAll()
        stopWork()
    }

    /** The process ends: its WorkManager's threads stop (a worker left running would meet the next test's start). */
    fun stopWork() {
        if (WorkManagerImpl.isInitialized()) WorkManagerImpl.getInstance(this).configuration.let { c ->
            for (e in listOf(c.executor, c.taskExecutor)) (e as? java.util.concurrent.ExecutorService)?.run {
                shutdownNow(); awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS)
            }
        }
    }

    private companion object {
        /** The values the classes' statics had when this sandbox first loaded them. */
        val defaults = HashMap<java.lang.reflect.Field, Any?>()

        /** Puts [classes]' static vars back to their first values and empties their LiveData, as a new process has them. */
        fun freshStatics(vararg classes: Class<*>) {
            val liveData = LiveData::class.java
            fun field(name: String) = liveData.getDeclaredField(name).apply { isAccessible = true }
            for (f in classes.flatMap { it.declaredFields.toList() }) {
                if (!Modifier.isStatic(f.modifiers) || f.name == "INSTANCE") continue
                f.isAccessible = true
                val value = f.get(null)
                if (!Modifier.isFinal(f.modifiers)) {
                    if (f in defaults) f.set(null, defaults[f]) else defaults[f] = value
                } else if (value is LiveData<*>) {
                    val notSet = field("NOT_SET").get(null)
                    field("mData").set(value, notSet); field("mPendingData").set(value, notSet)
                    field("mVersion").setInt(value, -1)
                    field("mObservers").set(value, androidx.arch.core.internal.SafeIterableMap<Any, Any>())
                    field("mActiveCount").setInt(value, 0)
                }
            }
        }
    }
}
