/*
 * Reports through checkSelfPermission whether the activity currently holds the given runtime
 * permission.
 */
package jp.jallanor.utils

import android.app.Activity
import android.content.pm.PackageManager

object PermissionUtils {
    fun isPermissionGranted(activity: Activity, permission: String): Boolean {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
}
