/*
 * Gathers device and process facts: app version code, brand and model, the current process name,
 * whether this is the main process, and the last process state read from ActivityThread by
 * reflection. The process name is cached in currentProcessName and feeds isMainProcess, which
 * caches its own answer on first use. Reflection and file-read failures inside the try blocks are
 * caught, and callers get defaults instead: 0, APP_STATE_UNKNOWN or an empty name.
 */
package com.renvozo.library.appcia.base.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Field
import java.lang.reflect.Method

object AppUtil {
    /**
     * 前置状态
     */
    const val APP_STATE_UNKNOWN = -1
    const val APP_STATE_TOP = 2

    /**
     * An empty string means the name is not yet resolved, so an empty result is looked up again on
     * the next call.
     */
    private var currentProcessName: String? = ""

    /**
     * 获取应用程序信息源
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        try {
            // Flags 0 ask for no extra package data, and a NameNotFoundException falls through to
            // return null.
            return context.packageManager.getPackageInfo(
                context.packageName, 0
            )
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return null
    }

    /**
     * 获取应用的VersionCode，作为应用的唯一标识
     */
    fun getAppVersionCode(context: Context): Int {
        val packageInfo = getPackageInfo(context)
        // A missing PackageInfo gives 0, which cannot be told apart from a real version code of 0.
        return packageInfo?.versionCode ?: 0
    }

    fun getCurrentProcessName(): String? {
        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        // Application.getProcessName exists only from API 28 (P). Older levels store an empty
        // string so the reflection fallback below runs.
        currentProcessName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else ""
        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        try {
            // Loads ActivityThread without initializing it and calls its static
            // currentProcessName. A null or non-String result leaves the cached empty name as it
            // is, and does not reach the cmdline read, which runs only when reflection throws.
            val atClass = Class.forName(
                "android.app.ActivityThread", false,
                Application::class.java.classLoader
            )
            val method = atClass.getDeclaredMethod("currentProcessName")
            method.isAccessible = true
            (method.invoke(null) as? String)?.let {
                currentProcessName = it
            }
        } catch (e: Throwable) {
            readProcessNameFromCmdline()
        }
        return currentProcessName
    }

    private fun readProcessNameFromCmdline() {
        var cmdlineReader: BufferedReader? = null
        try {
            cmdlineReader = BufferedReader(
                FileReader(
                    File(
                        "/proc/" + Process.myPid() + "/cmdline"
                    )
                )
            )
            // The cmdline file holds NUL-separated arguments with no newline, so readLine returns
            // the whole content. Trimming every char <= ' ' strips the trailing NULs and
            // whitespace. A null line makes trim throw, the catch swallows it, and the previous
            // value stays.
            currentProcessName = cmdlineReader.readLine().trim { it <= ' ' }
        } catch (t: Exception) {
        } finally {
            // Runs on both the success and the failure path, so the reader is released even when
            // readLine fails.
            cmdlineReader?.close()
        }
    }

    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getLastProcessState(): Int {
        // The field is read only on API 29 (Q) and above; lower levels return APP_STATE_UNKNOWN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return APP_STATE_UNKNOWN
        }
        // Reading this field needs ReflectionHelper's unseal step to have succeeded; otherwise the
        // method returns unknown without trying.
        if (!ReflectionHelper.isUnsealSuccess) {
            return APP_STATE_UNKNOWN
        }
        var state = APP_STATE_UNKNOWN
        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val currentActivityThread: Method = clazz.getMethod("currentActivityThread")
            // 第一步，获取当前 ActivityThread
            val activityThread: Any? = currentActivityThread.invoke(null)
            // If there is no current ActivityThread, state stays APP_STATE_UNKNOWN.
            if (activityThread != null) {
                // 在获取 ActivityThread 中所有的成员变量
                clazz.getDeclaredFields()
                // 第二步，获取 mLastProcessState 变量
                val field: Field = clazz.getDeclaredField("mLastProcessState")
                field.isAccessible = true
                // 第三步，获取这个变量
                state = field.getInt(activityThread)
            }
        } catch (e: Throwable) {
            // Any reflection failure is logged at debug level, and state keeps its initial -1.
            AppCIALog.d1("au", e.toString())
        }
        return state
    }

    /**
     * Stays null until the first call with a non-null context. After that, the first answer is
     * reused even if a later call passes a different context.
     */
    private var mIsMainProcess: Boolean? = null
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) {
            return false
        } else {
            if (mIsMainProcess == null) {
                // Only an exact match with the package name counts as main, so a process named
                // "<package>:remote" is not main.
                mIsMainProcess = getCurrentProcessName() == context.packageName
            }
            return mIsMainProcess ?: false
        }
    }
}
