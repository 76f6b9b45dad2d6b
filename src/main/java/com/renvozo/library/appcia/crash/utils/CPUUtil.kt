/*
 * Reports whether CPU monitoring is on as 1 or 0, asking the CPU_SERVICE registered with
 * MtCIAServiceManager once and caching the answer; a missing service counts as 0.
 */
package com.renvozo.library.appcia.crash.utils

import com.renvozo.library.appcia.base.service.ICPUService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager

/**
 * 获取当前CPU监控打开状态
 */
object CPUUtil {

    private const val DEFAULT_NOT_OPEN_VALUE = 0

    /**
     * Null means not asked yet; once set, the value is never refreshed here.
     */
    private var isOpenCPUMonitorCache: Int? = null

    fun getCPUFlag(): Int {
        val cache = isOpenCPUMonitorCache
        if (cache != null) {
            return cache
        }
        val service = MtCIAServiceManager.getService("CPU_SERVICE") as ICPUService?
        var open = DEFAULT_NOT_OPEN_VALUE
        if (service != null) {
            open = if (service.isOpenCPUMonitor()) {
                1
            } else {
                0
            }
        }
        isOpenCPUMonitorCache = open
        return open
    }
}
