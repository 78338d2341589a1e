/*
 * Stores crash report and session event files on disk under the directories held by
 * FileDirectories. Static helpers read, write and delete files as UTF-8 text. listPendingFiles and
 * listSessionIds enumerate what is stored. persistEvent writes one encoded event into a session's
 * folder, then trims that folder to the per-session event limit taken from the settings object.
 * The only mutable state is eventCounter, shared by every persistEvent call on the same instance,
 * which gives each event file a distinct numbered name.
 */
package crashlytics.persist;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import crashlytics.common.CrashlyticsLogger;
import crashlytics.common.FileComparator;
import crashlytics.common.ReverseFileComparator;
import crashlytics.common.SessionFileFilter;

import crashlytics.model.CrashlyticsReport;

import crashlytics.serialization.EventSerializer;

import crashlytics.settings.SettingsData;

import sorting.FileAgeComparator;

public final class CrashlyticsFileStore {
    public final FileDirectories directories;
    public final com.google.firebase.crashlytics.internal.settings.a_2 settings;
    public final CrashlyticsLogger logger;

    public static final int MAX_COMPLETE_SESSIONS_COUNT = 15;
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final EventSerializer SERIALIZER = new EventSerializer();

    public static final FileComparator FILE_COMPARATOR = new FileComparator(1);
    public static final ReverseFileComparator REVERSE_FILE_COMPARATOR = new ReverseFileComparator(1);

    /**
     * Only read through getAndIncrement, so concurrent persistEvent calls each get a different
     * number; it starts at 0 for each new store and is not derived from files already on disk.
     */
    public final AtomicInteger eventCounter = new AtomicInteger(0);

    public CrashlyticsFileStore(FileDirectories directories, com.google.firebase.crashlytics.internal.settings.a_2 settings, CrashlyticsLogger logger) {
        this.directories = directories;
        this.settings = settings;
        this.logger = logger;
    }

    /**
     * The boolean returned by File.delete is ignored, so a file that cannot be removed is passed
     * over and the loop goes on with the rest.
     */
    public static void deleteFiles(final List<File> files) {
        for(File f : files) {
            f.delete();
        }
    }

    /**
     * Reads in 8 KB chunks into an in-memory buffer and decodes the whole content as UTF-8 once at
     * the end, so a multi-byte character split across two chunks still decodes correctly; an empty
     * file yields an empty string.
     */
    public static String readFile(File file) throws IOException {
        final byte[] buffer = new byte[8192];
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try(final FileInputStream fis = new FileInputStream(file)) {
            int available = fis.read(buffer);
            while(available > 0) {
                baos.write(buffer, 0, available);
                available = fis.read(buffer);
            }
            return new String(baos.toByteArray(), UTF_8);
        }
    }

    /**
     * FileOutputStream opens without append, so any existing content is replaced;
     * try-with-resources closes the writer, flushing buffered characters, even when write throws.
     */
    public static void writeFile(final File file, final String contents) throws IOException {
        try(OutputStreamWriter fos = new OutputStreamWriter(new FileOutputStream(file), UTF_8)) {
            fos.write(contents);
        }
    }

    /**
     * Files from the primary and secondary report directories are merged and sorted together,
     * while files in reportsDir are sorted on their own and appended afterwards, so those always
     * come last whatever the comparator would say.
     */
    public final ArrayList<File> listPendingFiles() {
        final ArrayList<File> allReports = new ArrayList<>();
        allReports.addAll(FileDirectories.toSafeList(directories.primaryReportsDir.listFiles()));
        allReports.addAll(FileDirectories.toSafeList(directories.secondaryReportsDir.listFiles()));

        Collections.sort(allReports, FILE_COMPARATOR);

        final List<File> allOpenSessions = FileDirectories.toSafeList(directories.reportsDir.listFiles());

        Collections.sort(allOpenSessions, FILE_COMPARATOR);
        allReports.addAll(allOpenSessions);

        return allReports;
    }

    /**
     * Returns a descending view over a TreeSet of the names in sessionsDir, so names run from
     * lexicographically highest to lowest, e.g. a, c, b becomes c, b, a, and duplicates cannot
     * appear.
     */
    public final NavigableSet<String> listSessionIds() {
        List<String> strings = FileDirectories.toSafeList(directories.sessionsDir.list());
        TreeSet<String> sortedSessionIds = new TreeSet<>(strings);
        return sortedSessionIds.descendingSet();
    }

    public final void persistEvent(CrashlyticsReport.Session.Event event, String sessionId, boolean includeSessionId) {
        FileDirectories dirs = directories;
        // The limit is read before the event is written and is used by the trim loop at the end.
        SettingsData.SessionConfig sessionCfg = settings.b().sessionConfig;

        String json = EventSerializer.EVENT_ENCODER.encode(event);

        // Zero-padding the counter to ten digits makes the names compare as strings the way the
        // numbers do, e.g. 9 and 10 become 0000000009 and 0000000010.
        String fileName = androidx.activity.b_2.i("event",
                String.format(Locale.US, "%010d", eventCounter.getAndIncrement()),
                includeSessionId ? "_" : "");

        try {
            File file = dirs.getSessionFile(sessionId, fileName);
            writeFile(file, json);
        } catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, e);
        }

        SessionFileFilter filter = new SessionFileFilter(1);
        File sessionDir = new File(dirs.sessionsDir, sessionId);
        // Ensures the directory exists before it is listed; if it already exists this has no
        // effect.
        sessionDir.mkdirs();

        final List<File> sessionEventList;
        sessionEventList = FileDirectories.toSafeList(sessionDir.listFiles(filter));

        // Which files get removed depends on this ordering, because the loop below deletes from
        // the front of the sorted list.
        Collections.sort(sessionEventList, new FileAgeComparator(2));

        // Delete event files until no more than the configured limit remain
        int filesToRemove = sessionEventList.size();
        // Example: with 10 matching files and a limit of 8, the first two files in sorted order
        // are deleted and the loop stops once the count reaches 8; with 8 or fewer files nothing
        // is deleted.
        for (File eventFile : sessionEventList) {
            if (filesToRemove <= sessionCfg.maxEventsPerSession) {
                break;
            }

            FileDirectories.delete(eventFile);
            filesToRemove--;
        }
    }

}
