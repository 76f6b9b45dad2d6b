/*
 * Holds the event ids, plus the type and source codes that MtUploadUtil and NetSpyInterceptor pass
 * to MTDataFinder.trackEvent with each report they send.
 */
package com.renvozo.library.appcia.memory.utils

object MtConstantUtil {
    /**
     * sdk本身的统计事件id
     */
    const val EVENT_APPCIA_MEMORY = "appcia_mem_info"

    /**
     * 事件发生的类型
     */
    const val EVENT_TYPE = 2

    /**
     * 事件的来源
     */
    const val EVENT_SOURCE = 1
    /**
     * sdk初始化事件的id
     */
    const val EVENT_APPCIA_MEMORY_INIT = "appcia_memory_footprint_init"

    /**
     * 峰值内存的统计事件id
     */
    const val EVENT_APPCIA_MEMORY_PEAK = "appcia_mem_peak_info"
}
