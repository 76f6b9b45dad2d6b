/*
 * Declares a single query for whether CPU monitoring is switched on.
 */
package com.renvozo.library.appcia.base.service

interface ICPUService {
    /**
     * CPU检测是否开启
     */
    fun isOpenCPUMonitor(): Boolean
}
