/*
 * Finds the current process name, first from /proc/self/cmdline and otherwise through
 * ActivityManager, and treats a name without a colon as the main process.
 */
package com.renvozo.pug.util

import android.app.ActivityManager
import android.content.Context

import java.io.File

internal object ProcessUtil {
    fun getProcessName(context: Context): String? = try {
        // cmdline is NUL-separated, so the first segment is the process name; an empty result
        // falls back to ActivityManager.
        val s = File("/proc/self/cmdline").readText().split('\u0000').first()
        if (s.isEmpty()) {
            getProcessNameByActivityManager(context)
        } else {
            s
        }
    } catch (e: Exception) {
        LogUtil.printAndUploadErrLog(e.message ?: "#getProcessName() error!")
        getProcessNameByActivityManager(context)
    }

    private fun getProcessNameByActivityManager(context: Context): String? {
        val currentPid = android.os.Process.myPid()
        val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = activityManager.runningAppProcesses ?: return null
        runningApps.forEach {
            if (it.pid == currentPid) {
                return it.processName
            }
        }
        return null
    }

    fun isMainProcess(context: Context): Boolean {
        val name = getProcessName(context) ?: return false

        // Secondary processes are named like "pkg:remote"; a lookup that returns null counts as
        // not main.
        return !name.contains(":")

    }
}
