/*
 * Reads device facts for reporting: the model with the SDK level, the app version name, the
 * current process name from the running-process list, and whether an su binary sits in either of
 * two system paths. Lookups that throw are logged and fall back to "UNKNOWN" or false.
 */
package com.renvozo.pug.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import com.renvozo.pug.core.Pug

import java.io.File

internal object DeviceUtil {

    @JvmStatic
    fun getDeviceInfo(): String {
        // Yields model and SDK level joined by a comma, such as "MODEL,33".
        return Build.MODEL + "," + Build.VERSION.SDK_INT
    }


    @JvmStatic
    fun getVersionName(context: Context?): String {
        if (context == null) {
            return "UNKNOWN"
        }
        val pm = context.packageManager
        return try {
            // A missing package and a null versionName both yield "UNKNOWN".
            pm.getPackageInfo(context.packageName, 0).versionName ?: "UNKNOWN"
        } catch (ex: Exception) {
            Pug.e("Pug-Exc", ex)
            "UNKNOWN"
        }
    }


    @JvmStatic
    fun getCurProcessName(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = android.os.Process.myPid()
        return try {
            // Matches this process by pid; no match gives "UNKNOWN".
            val processInfo = activityManager.runningAppProcesses.firstOrNull {
                it.pid == pid
            }
            if (processInfo == null) {
                "UNKNOWN"
            } else {
                processInfo.processName
            }
        } catch (ex: Exception) {
            Pug.e("Pug-Exc", ex)
            "UNKNOWN"
        }
    }

    @JvmStatic
    fun isRoot(): Boolean {
        return try {
            File("/system/bin/su").exists() || File("/system/xbin/su").exists()
        } catch (e: Exception) {
            false
        }
    }
}
