/*
 * Holds the settings the memory monitor runs with. Defaults live in the companion, the nested
 * Builder collects overrides through chained setters, and the constructor copies the builder's
 * fields once into this object's own mutable properties. Values set on the builder after build()
 * do not reach an instance already built, and one builder can be built more than once. Peak
 * interval and delay are kept as Int in the builder and widened to Long here. Builder.context is
 * lateinit, so setContext must run before build().
 */
package com.renvozo.library.appcia.memory

import android.content.Context

/**
 * Memory配置
 *    1、memoryPeakDeviceLevel：已不再生效，设置后不做任何处理
 *    2、memoryPeakThresholdInMB : 内存峰值阈值，单位MB
 *    3、memoryPeakCacheNum 内存峰值采样的缓存数量
 *    4、memoryPeakTimeIntervalInMS 内存峰值采样间隔，单位毫秒*/
class MtMemoryInitConfig(builder: Builder) {

    /**
     * Starting values for a new Builder; each field keeps its default until its setter is called.
     */
    companion object {
        /**
         * 默认内存监控的轮询周期
         */
        internal const val DEFAULT_MEMORY_POLLING_CYCLE = 5L

        /**
         * 初始化的等待时间，单位秒
         */
        internal const val DEFAULT_MEMORY_POLLING_INIT_DELAY = 1

        /**
         * 默认内存监控的采样比例
         */
        internal const val DEFAULT_MEMORY_SAMPLE_RATE = 100

        /**
         * 内存峰值采样间隔，单位毫秒
         */
        internal const val DEFAULT_MEMORY_PEAK_TIME_INTERVAL_IN_MS = 500
        /**
         * 内存峰值采样缓存数量
         */
        internal const val DEFAULT_MEMORY_PEAK_CACHE_NUM = 3
        /**
         * 默认内存峰值阈值 单位MB
         */
        internal const val DEFAULT_MEMORY_PEAK_THRESHOLD_IN_MB = 400
        /**
         * Default for Builder.memoryPeakInitDelayInMS, replaced only through
         * setMemoryInitDelayInMS.
         */
        internal const val DEFAULT_MEMORY_LISTENER_INIT_DELAY_IN_MS = 113
    }

    /*
     * 基础参数配置
     * */
    var pollingCycle: Long

    /**
     * Copied from Builder.pollInitDelayInSecond, so the value is in seconds.
     */
    var pollingInitDelay: Int
    var context: Context
    var isInGidWhiteList: Boolean
    var memorySampleRate: Int

    /*
     * 内存峰值配置
     * */
    var enableMemoryPeakMonitor: Boolean
    /**
     * The initializers on these five properties never survive construction, because init always
     * assigns them from the builder; for example memoryPeakInitDelayInMS starts as 201 but ends as
     * the builder's 113 unless setMemoryInitDelayInMS changed it.
     */
    var memoryPeakTimeIntervalInMS: Long = 500L
    var memoryPeakInitDelayInMS: Long = 201L
    var memoryPeakCacheNum: Int = 3
    /**
     * Receives Builder.memoryPeakThresholdInMB, set through
     * setMemoryPeakThresholdWithoutGraphicsInMB, so with no override it holds 400.
     */
    var memoryPeakThresholdRssInMS: Int = 300
    var memoryLowDeviceSw: Boolean = true

    /*
     * 对外拓展回调
     * */
    var memoryLoopListener: MtMemoryLoopListener?
    var memoryPeakListener: MtMemoryPeakListener?

    init {
        pollingCycle = builder.pollingCycle
        pollingInitDelay = builder.pollInitDelayInSecond
        memorySampleRate = builder.memorySampleRate

        // Reading the lateinit builder.context throws UninitializedPropertyAccessException if
        // setContext was never called, so build() fails at this point.
        context = builder.context
        isInGidWhiteList = builder.isInGidWhiteList
        enableMemoryPeakMonitor = builder.enableMemoryPeakMonitor
        // Builder keeps these two as Int; toLong widens them, e.g. 500 becomes 500L.
        memoryPeakTimeIntervalInMS = builder.memoryPeakTimeIntervalInMS.toLong()
        memoryPeakInitDelayInMS = builder.memoryPeakInitDelayInMS.toLong()
        memoryPeakCacheNum = builder.memoryPeakCacheNum
        memoryPeakThresholdRssInMS = builder.memoryPeakThresholdInMB
        memoryLoopListener = builder.memoryLoopListener
        memoryPeakListener = builder.memoryPeakListener
        memoryLowDeviceSw = builder.memoryLowDeviceSw
    }

    /**
     * Each setter assigns one field and returns the same builder, so calls chain; nothing is
     * validated, so zero or negative numbers are stored as given.
     */
    class Builder {
        /*基础配置*/
        internal var pollingCycle = DEFAULT_MEMORY_POLLING_CYCLE
        internal var pollInitDelayInSecond = DEFAULT_MEMORY_POLLING_INIT_DELAY
        internal var memorySampleRate = DEFAULT_MEMORY_SAMPLE_RATE
        internal lateinit var context: Context
        internal var isInGidWhiteList = false
        /**
         * Not copied into MtMemoryInitConfig; MtMemoryOfficer reads it straight from the builder
         * as the value passed to the memory switch lookup.
         */
        internal var enableMemoryMonitor: Boolean = true

        /*内存峰值配置*/
        internal var enableMemoryPeakMonitor: Boolean = false
        internal var memoryPeakTimeIntervalInMS: Int =
            DEFAULT_MEMORY_PEAK_TIME_INTERVAL_IN_MS
        internal var memoryPeakCacheNum: Int =
            DEFAULT_MEMORY_PEAK_CACHE_NUM
        internal var memoryPeakThresholdInMB: Int =
            DEFAULT_MEMORY_PEAK_THRESHOLD_IN_MB
        internal var memoryLowDeviceSw: Boolean = true

        internal var memoryPeakInitDelayInMS: Int =
            DEFAULT_MEMORY_LISTENER_INIT_DELAY_IN_MS

        /*
        * 高级功能 ： 回调监听
        * */
        internal var memoryLoopListener: MtMemoryLoopListener? = null
        internal var memoryPeakListener: MtMemoryPeakListener? = null

        /**
         * Creates a new config from the builder's current state on every call.
         */
        fun build(): MtMemoryInitConfig {
            return MtMemoryInitConfig(this)
        }

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setPollingCycle(pollingCycle: Long): Builder {
            this.pollingCycle = pollingCycle
            return this
        }

        fun setLoopPollingInitDelay(initDelayInSecond: Int): Builder {
            this.pollInitDelayInSecond = initDelayInSecond
            return this
        }

        fun setMemorySampleRate(memorySampleRate: Int): Builder {
            this.memorySampleRate = memorySampleRate
            return this
        }

        fun setIsInGidWhiteList(enable: Boolean): Builder {
            this.isInGidWhiteList = enable
            return this
        }

        fun setEnableMemoryMonitor(enable: Boolean): Builder {
            this.enableMemoryMonitor = enable
            return this
        }

        /*内存峰值配置方法*/
        fun setEnableMemoryPeakMonitor(enable: Boolean): Builder {
            this.enableMemoryPeakMonitor = enable
            return this

        }

        fun setMemoryPeakTimeIntervalInMS(intervalInMilliSeconds: Int): Builder {
            this.memoryPeakTimeIntervalInMS = intervalInMilliSeconds
            return this
        }

        fun setMemoryInitDelayInMS(initDelayInMS: Int): Builder {
            this.memoryPeakInitDelayInMS = initDelayInMS
            return this
        }

        /**
         * Ignores deviceLevel and returns the builder unchanged, so existing call chains still
         * compile.
         */
        @Deprecated("")
        fun setMemoryPeakDeviceLevel(deviceLevel: Int): Builder {
            return this
        }

        fun setMemoryPeakCacheNum(cacheNum: Int): Builder {
            this.memoryPeakCacheNum = cacheNum
            return this
        }

        fun setMemoryPeakThresholdWithoutGraphicsInMB(memoryInMB: Int): Builder {
            this.memoryPeakThresholdInMB = memoryInMB
            return this
        }

        /**
         * memory 内部支持低端机策略
         * @param localSw 低端机策略的本地开关
         * */
        fun setMemoryLowDeviceSw(localSw: Boolean): Builder {
            this.memoryLowDeviceSw = localSw
            return this
        }

        /**
         * 设置内存监听器:轮训内存监听和峰值点内存监听
         * @param loopListener ： 监听轮训点
         * @param peakListener ： 监听峰值点
         * */
        fun setMemoryListener(
            loopListener: MtMemoryLoopListener?,
            peakListener: MtMemoryPeakListener?
        ): Builder {
            // Both listeners are replaced together, so passing null for one clears a listener set
            // by an earlier call.
            this.memoryLoopListener = loopListener
            this.memoryPeakListener = peakListener
            return this
        }


    }
}
