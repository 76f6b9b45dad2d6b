/*
 * Holds the IO monitor's four settings, each starting at its companion default. Every setter
 * assigns its field and returns this, so calls can be chained before the instance is passed to
 * IOOfficer.
 */
package com.renvozo.library.appcia.io

/**
 * 初始化配置
 */
class IOInitConfig {
    companion object {
        const val INIT_SUTIME_ENABLE = 0
        const val INIT_SWITCH_THRESHOLD = 800
        const val INIT_THREADS_INTERVAL = 20000L
        // 默认关闭
        const val INIT_IO_SWITCH = false
    }

    var ioSutimeEnable: Int = INIT_SUTIME_ENABLE
    var ioSwitchThreshold: Int = INIT_SWITCH_THRESHOLD
    var ioThreadsInterval: Long = INIT_THREADS_INTERVAL
    /**
     * IOOfficer.onInit passes this to controlState.ioSW, and passes the other three fields to the
     * matching control state lookups.
     */
    var ioSw: Boolean = INIT_IO_SWITCH

    /**
     * sutime 启用标志
     */
    fun setIoSutimeEnable(ioSutimeEnable: Int): IOInitConfig {
        this.ioSutimeEnable = ioSutimeEnable
        return this
    }

    /**
     * 总开关
     */
    fun setIoSw(ioSw: Boolean): IOInitConfig {
        this.ioSw = ioSw
        return this
    }

    /**
     * 切换阈值
     */
    fun setIoSwitchThreshold(ioSwitchThreshold: Int): IOInitConfig {
        this.ioSwitchThreshold = ioSwitchThreshold
        return this
    }

    /**
     * 线程间隔
     */
    fun setIoThreadsInterval(ioThreadsInterval: Long): IOInitConfig {
        this.ioThreadsInterval = ioThreadsInterval
        return this
    }

}
