/*
 * Collects settings for the early initialisation stage and starts it. Crash-related setters write
 * into a CrashInitConfig, while onApplicationInit and setLogLevel act at once. Every setter
 * returns this so that calls can be chained. start() then creates the process's director once
 * under the shared lock and hands this builder to its preInit, so all settings must be made before
 * start().
 */
package com.renvozo.library.appcia

import android.content.Context
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.crash.CrashInitConfig
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.director.Director
import com.renvozo.library.appcia.director.IDirector
import com.renvozo.library.appcia.director.SubDirector

class AppCIAPreBuilder internal constructor(private val baseContext: Context?) {
    /**
     * Reaches the director only through this builder, which is passed to preInit.
     */
    internal var crashInitConfig: CrashInitConfig = CrashInitConfig()
    /**
     * setDebug keeps this value both here and in crashInitConfig.
     */
    internal var debug = false


    /**
     * @param appInitElapsedTime onApplicationInit执行的相对开机时长启动时间
     */
    fun onApplicationInit(appInitElapsedTime: Long?): AppCIAPreBuilder {
        // Forwarded straight to the crash processor rather than stored, so it takes effect even if
        // start() is never called.
        AppCIA.getCrashProcessor().onApplicationInit(appInitElapsedTime)
        return this
    }

    /**
     * Anr上报的间隔
     *
     * @param spanInMS anr上报的间隔，单位毫秒（ms）
     */
    fun setAnrReportSpanInMS(spanInMS: Int): AppCIAPreBuilder {
        crashInitConfig.setAnrReportSpanInMS(spanInMS)
        return this
    }

    fun setDebug(debug: Boolean): AppCIAPreBuilder {
        this.debug = debug
        crashInitConfig.setDebug(debug)
        return this
    }

    fun setEnableAnr(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableAnr(enable)
        return this
    }

    /**
     * anr是否向外抛异常
     *
     * @param enable true为向外抛anr信号异常，false不抛
     */
    fun setEnableAnrRethrow(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableAnrRethrow(enable)
        return this
    }

    /**
     *
     * 是否启用GWP-Asan（内存踩踏), 支持该特性的设备为Android 11+
     */
    fun setEnableCollectGwp(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableCollectGwp(enable)
        return this
    }

    /**
     * 是否启用crash监控
     */
    fun setEnableCrashMonitor(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableCrashMonitor(enable)
        return this
    }

    fun setEnableJavaCrash(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableJavaCrash(enable)
        return this
    }

    /**
     * java异常是否向外抛异常
     *
     * @param enable true为向外抛java异常，false不抛
     */
    fun setEnableJavaRethrow(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableJavaRethrow(enable)
        return this
    }

    fun setEnableNativeCrash(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableNativeCrash(enable)
        return this
    }

    /**
     * native崩溃是否向外抛异常
     *
     * @param enable true为向外抛Tombstone信号异常，false不抛
     */
    fun setEnableNativeRethrow(enable: Boolean): AppCIAPreBuilder {
        crashInitConfig.setEnableNativeRethrow(enable)
        return this
    }

    /**
     * 设置日志级别
     */
    fun setLogLevel(logLevel: Int): AppCIAPreBuilder {
        // Sets the library-wide log level immediately, not just for this builder.
        AppCIALog.setLogLevel(logLevel)
        return this
    }

    /**
     * 设置native崩溃在主进程内执行
     */
    fun setNativeDumpWithAppProcess(dumpWithAppProcess: Boolean): AppCIAPreBuilder {
        crashInitConfig.setNativeDumpWithAppProcess(dumpWithAppProcess)
        return this
    }

    fun setXCrashInitializer(crashInitializer: IXCrashInitializer): AppCIAPreBuilder {
        crashInitConfig.setXCrashInitializer(crashInitializer)
        return this
    }

    /**
     * 预初始化：按进程类型创建Director，未初始化时执行preInit
     */
    fun start() {
        val ctx: Context? = baseContext
        // Without a context, nothing is created and only a log line is written.
        ctx?.let { baseContext ->
            AppCIA.let {
                // The shared lock makes concurrent start() calls create a single director.
                synchronized(AppCIA.getLock()) {
                    var director: IDirector? = it.getDirector()
                    if (null == director) {
                        // The main process gets a Director and every other process a SubDirector.
                        // The choice is made only when no director exists yet.
                        if (AppUtil.isMainProcess(baseContext)) {
                            director = Director()
                        } else {
                            director = SubDirector()
                        }
                        it.setDirector(director)
                    }
                    // A director that is already initialised skips preInit. One that is not runs
                    // preInit again on each start() call.
                    if (!director.isInit()) {
                        director.preInit(baseContext, this)
                    } else {
                        AppCIALog.i1("ca", "init done,pre not need")
                    }
                }
            }
        } ?: run {
            AppCIALog.i1("ca", "pre fail ctx is null")
        }
    }
}
