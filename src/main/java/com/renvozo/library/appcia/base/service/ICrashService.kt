package com.renvozo.library.appcia.base.service

/**
 * Registered under CRASH_SERVICE. Defaults declared here, such as isNeedFormatMsg = true, apply to
 * calls made through this interface type.
 */
interface ICrashService {
    /**
     * 通知当前进程发生ANR
     *
     * @param logId anr log id
     */
    fun notifyAnr(logId: String)

    /**
     * 获取累计的Looper的Message
     *
     * @return 累计的Looper的Message
     */
    fun getLooperMessage(isNeedFormatMsg: Boolean = true): List<String>

    /**
     * 设置ANR监控回调
     *
     * @param callback ANR回调
     */
    fun setAnrCallback(callback: AnrCallback?): ICrashService

    /**
     * anr 回调接口
     */
    interface AnrCallback {
        /**
         * anr
         *
         * @param logId 传递当前准备上传的 anr logId
         */
        fun onAnr(logId: String)
    }
}
