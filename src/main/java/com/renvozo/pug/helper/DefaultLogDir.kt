/*
 * Picks the directory log files are written to, keeping a caller's path only where the app may
 * write and otherwise falling back to a pug_log folder under the app's data directory. From
 * Android 13 the default is returned every time. Under scoped storage only paths inside the app's
 * own areas pass. On older or legacy storage the storage permission lets any path pass.
 */
package com.renvozo.pug.helper

import android.app.Application
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Environment
import java.io.File

class DefaultLogDir : IValidLogDir {
    override fun getValidLogDir(application: Application, logDir: String?): String {
        val defaultDir = getDefaultLogDir(application, logDir)
        if (logDir.isNullOrEmpty()) {
            return defaultDir
        }
        // The prefixes are the parents of the app directories, so anything under the app's data
        // root or its external app folder counts as inner.
        val isInnerDir = when {
            VERSION.SDK_INT >= VERSION_CODES.TIRAMISU -> false
            else -> {
                //正常内部存储
                logDir.startsWith(application.filesDir.parent!!) ||
                        //内部缓存
                        logDir.startsWith(application.cacheDir.parent!!) ||
                        //外部存储私有目录
                        (application.getExternalFilesDir(null)?.parent?.let { logDir.startsWith(it) } == true) ||
                        //外部缓存目录
                        (application.externalCacheDir?.parent?.let { logDir.startsWith(it) } == true)
            }

        }
        val status = when {
            VERSION.SDK_INT >= VERSION_CODES.TIRAMISU -> false
            VERSION.SDK_INT >= VERSION_CODES.Q && !Environment.isExternalStorageLegacy() -> {
                isInnerDir
            }

            else -> {
                PermissionHelper.hasWriteAndReadStoragePermission(application) || isInnerDir
            }
        }

        return if (status) "${logDir}" else defaultDir

    }

    override fun getDefaultLogDir(application: Application, logDir: String?): String {
        return "${application.filesDir?.parent}${File.separator}pug_log"
    }
}
