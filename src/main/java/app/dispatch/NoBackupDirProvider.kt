/*
 * Returns the context's no-backup files directory, which automatic backup excludes.
 */
package app.dispatch

import android.content.Context

import java.io.File

object NoBackupDirProvider {
    fun getNoBackupDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
