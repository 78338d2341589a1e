package app.dispatch

import androidx.work.Logger

/**
 * Log tag and the suffixes of the SQLite companion files of the work database.
 */
object WorkDatabasePathHelper {
    /**
     * Suffixes of the files SQLite keeps beside the main database file.
     */
    @JvmField
    val TAG: String = Logger.tagWithPrefix("WrkDbPathHelper")

    @JvmField
    val SQLITE_SUFFIXES =
        arrayOf(
            "-journal",
            "-shm",
            "-wal"
        )
}
