/*
 * Records which process crashed and later matches it against Android's history of process exit
 * reasons, and lazily caches the app's version code and name. recordAppExitInfoAfterAndroid11
 * stores the crashing pid and log id in SharedPreferences. On a later run,
 * getRecentApplicationExitInfoByCache looks up that pid in the exit history. It returns a record
 * only if the record's timestamp is newer than the stored one, then stores that timestamp and
 * overwrites the pid and log id with empty strings, so each record is handed out once.
 * isEffectiveAppCrash filters out exits the user caused or that hit cached or gone processes.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import java.util.UUID

object CIAAppUtil {

    private const val LAST_APP_CRASH_LOGID = "cr_lts_lid"

    /**崩溃者的pid*/
    private const val LAST_APP_CRASH_PID = "cr_lts_p"

    /**上次崩溃时间戳*/
    private const val LAST_APP_EXIT_INFO_TIMESTAMP = "cr_ae_lts"

    /**是否已记录，此字段不用存SP*/
    @Volatile
    private var hasRecordAppExitInfo = false

    /**
     * Process-wide cache filled from PackageInfo; VERSION_CODE 0 and an empty VERSION_NAME mean
     * "not loaded yet", which getVersionCode and getVersionName use to trigger a lookup.
     */
    object Holder {

        var PACKAGE_NAME: String? = null

        var VERSION_CODE = 0

        var VERSION_NAME: String? = null

        var PROCESS_NAME: String? = null

        var SIGNATURE_MD5: String? = null

        fun fillInfo(packageInfo: PackageInfo?) {
            // A null PackageInfo leaves the earlier cached values untouched.
            if (packageInfo == null) {
                return
            }
            PACKAGE_NAME = packageInfo.packageName
            VERSION_CODE = packageInfo.versionCode
            VERSION_NAME = packageInfo.versionName

        }

    }

    /**
     * Any exception from the package manager yields null and leaves Holder unchanged, so callers
     * fall back to whatever Holder already holds.
     */
    private fun getPackageInfoAndFillHolder(context: Context, flags: Int): PackageInfo? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    flags
            )
            Holder.fillInfo(packageInfo)
            packageInfo
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only Android 11 (R) and later get here, since reading exit reasons needs that API level.
     */
    fun recordAppExitInfoAfterAndroid11(context: Context?, crashType: String, logId: UUID?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        if (context == null || logId == null) {
            return
        }
        // error和anr类型需要过滤
        if (crashType == "error" || crashType == "anr") return

        // Only the first qualifying call in a process writes; the flag lives in memory only, so
        // each new process can record once again.
        if (!hasRecordAppExitInfo) {
            hasRecordAppExitInfo = true

            // The pid is kept so a later run can match it against ApplicationExitInfo.pid.
            val pid = Process.myPid()

            val sp = SharedPreferencesUtils.getInstance(context)
            sp.put(LAST_APP_CRASH_PID, pid)
            sp.put(LAST_APP_CRASH_LOGID, logId.toString())
        }
    }

    fun isEffectiveAppCrash(applicationExitInfo: ApplicationExitInfo?): Boolean {
        // A missing record cannot be judged, so it is counted as a real crash.
        if (applicationExitInfo == null) {
            AppCIALog.d1("au", "can't judge null")
            return true
        }
        // Below Android 11 no fields are checked and the result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val reason = applicationExitInfo.reason
            val importance = applicationExitInfo.importance
            // 被用户主动结束，或进程处于缓存/已消失状态时，不视为有效崩溃
            if (reason == ApplicationExitInfo.REASON_USER_REQUESTED
                || reason == ApplicationExitInfo.REASON_USER_STOPPED
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE) {
                return false
            }
        }
        return true
    }

    /**获取最近的APPExitInfo*/
    fun getRecentApplicationExitInfoByCache(context: Context?, crashLogID: String?, maxDepth: Int): ApplicationExitInfo? {
        // crashLogID is only checked for emptiness here, never compared with the stored log id.
        if (context == null || crashLogID.isNullOrEmpty()) {
            return null
        }
        try {
            val droidActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val sp = SharedPreferencesUtils.getInstance(context)
            //读取上次崩溃的时间戳
            val lastCrashTimeStamp = sp[LAST_APP_EXIT_INFO_TIMESTAMP, 0L] as Long
            // With nothing stored, the pid defaults to 0.
            val lastPid = sp[LAST_APP_CRASH_PID, 0]!!
            // Passing pid 0 asks for records of all processes of this package, capped at maxDepth
            // entries.
            val processExitInfoList = droidActivityManager.getHistoricalProcessExitReasons(
                    getPackageName(context),
                    0,
                    maxDepth)
            val size = processExitInfoList.size
            var item: ApplicationExitInfo?
            for (i in 0 until size) {
                item = processExitInfoList[i]
                if (item != null && item.pid == lastPid) {
                    AppCIALog.d1("aei", "lastPid =$lastPid")
                    val timeStamp = item.timestamp
                    // Example: stored timestamp 1000 and a matching record at 1500 returns that
                    // record and stores 1500; a record at 1500 or older is skipped.
                    if (timeStamp > lastCrashTimeStamp) {
                        sp.put(LAST_APP_EXIT_INFO_TIMESTAMP, timeStamp)
                        // 只消费一次
                        sp.put(LAST_APP_CRASH_PID, "")
                        sp.put(LAST_APP_CRASH_LOGID, "")
                        return item
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return null
    }

    /**获取crash相关的APPExitInfo*/
    fun getRelatedPidApplicationExitInfo(context: Context?, pid: Int, maxDepth: Int = 10): ApplicationExitInfo? {
        // A negative pid returns null; otherwise the first record in list order with that pid
        // wins, and any Throwable also gives null.
        if (context == null || pid < 0) {
            return null
        }
        try {
            val droidActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val historicalProcessExitReasons = droidActivityManager.getHistoricalProcessExitReasons(
                    getPackageName(context),
                    0,
                    maxDepth
            )
            val size = historicalProcessExitReasons.size
            var item: ApplicationExitInfo?
            for (i in 0 until size) {
                item = historicalProcessExitReasons[i]
                if (item != null && item.pid == pid) {
                    return item
                }
            }
        } catch (e: Throwable) { }
        return null
    }

    /**最近一次崩溃的LogID*/
    fun getLastCrashLogID(context: Context): String {
        return try {
            val sp = SharedPreferencesUtils.getInstance(context)
            sp[LAST_APP_CRASH_LOGID, ""] as String
        } catch (e: Throwable) {
            // If reading fails, for example because the stored value is not a String, the key is
            // reset to an empty string and an empty string is returned.
            SharedPreferencesUtils.getInstance(context).put(LAST_APP_CRASH_LOGID, "")
            ""
        }
    }

    /**
     * A null context yields an empty package name.
     */
    fun getPackageName(context: Context?): String {
        return context?.packageName ?: ""
    }

    fun getVersionCode(context: Context): Int {
        // If the lookup fails, the code stays 0, so every later call retries the package manager.
        if (Holder.VERSION_CODE == 0) {
            getPackageInfoAndFillHolder(context, 0)
        }
        return Holder.VERSION_CODE
    }

    fun getVersionName(context: Context): String? {
        // A null or empty name triggers a lookup, which is retried on each call until it succeeds.
        if (TextUtils.isEmpty(Holder.VERSION_NAME)) {
            getPackageInfoAndFillHolder(context, 0)
        }
        return Holder.VERSION_NAME
    }

}
