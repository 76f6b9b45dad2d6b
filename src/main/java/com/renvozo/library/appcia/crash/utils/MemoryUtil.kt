/*
 * Answers two memory questions for the crash reports: whether memory monitoring is on, as 1 or 0,
 * and whether free system memory or free app heap has dropped below a fixed megabyte limit.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ActivityManager
import android.content.Context
import com.renvozo.library.appcia.base.service.IMemoryMonitorService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.getMemoryInfo
import com.renvozo.library.appcia.crash.core.GlobalParams

object MemoryUtil {
    //默认未检测
    private const val DEFAULT_NOT_OPEN_VALUE = 0
    private var isOpenMemoryMonitor: Int? = null
    //系统可用内存低于50M
    private const val sysMemLimited = 50
    //应用可用内存低于10M
    private const val appMemLimited = 10

    const val HINT = "The current available memory is insufficient"

    /**
     * 是否开启了内存监控
     */
    fun getMemoryFlag(): Int {
        isOpenMemoryMonitor?.apply { return this }
        // The answer is cached only once the monitor service is found; without the service, 0 is
        // returned and the lookup repeats on the next call.
        val memoryMonitorService =
            MtCIAServiceManager.getService("MEMORY_MONITOR_SERVICE") as IMemoryMonitorService?
        memoryMonitorService?.let {
            isOpenMemoryMonitor = if (it.isOpenMemoryMonitor()) 1 else 0
        }
        return isOpenMemoryMonitor
                ?: 0
    }

    /**
     * 是否接近 OOM 了
     */
    fun isLowLimitMemory(): Boolean {
        if (!GlobalParams.isValidContext()) {
            return false
        }
        val activityManager =
            GlobalParams.application!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val memoryInfo = activityManager.getMemoryInfo() ?: return false
        // availMem is in bytes and integer division truncates, so 52,428,799 bytes give 49 MB,
        // which is under the 50 MB limit.
        val sysAvailMine = memoryInfo.availMem / 1024 / 1024

        if (sysAvailMine < sysMemLimited) {
            return true
        }
        // This is max heap minus used heap (total minus free): 256 MB max, 200 MB total and 50 MB
        // free give 106 MB, which is not low.
        val appAvailMine =
            (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024 / 1024
        return appAvailMine < appMemLimited
    }
}
