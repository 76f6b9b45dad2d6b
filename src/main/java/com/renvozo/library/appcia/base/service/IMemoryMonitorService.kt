package com.renvozo.library.appcia.base.service

/**
 * endTrace takes the same tag given to beginTrace. params defaults to null when a call leaves it
 * out.
 */
interface IMemoryMonitorService {
    /**
     * 内存监控是否开启
     */
    fun isOpenMemoryMonitor(): Boolean

    /**
     * 记载自定义的场景检测
     *
     * @param tag scene tag
     * @param params custom params account
     */
    fun beginTrace(tag: String, params: Map<String, String>? = null)

    /**
     * 结束此次计数，并根据计数中的记录估算内存增长趋势。如有异常，则通过APM上报
     *
     * @param tag scene tag, not null
     */
    fun endTrace(tag: String)

    /**
     * 通知当前内存检测扫描是被动扫描
     *
     * @param tag scene tag
     * @param params custom params account
     */
    fun singleTrace(tag: String, params: Map<String, String>? = null)

    /**
     * 强制当前进程的TrimMemory,唤醒内存检测
     */
    fun forceCollect()
}
