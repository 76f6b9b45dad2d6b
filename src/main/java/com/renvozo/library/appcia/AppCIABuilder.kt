/*
 * Collects the SDK's start-up settings through chained setters and then starts monitoring once per
 * process. Some setters write plain fields on the builder, while crash, CPU, page, IO, trace and
 * memory values are forwarded into config objects that the builder creates and owns. Two calls act
 * on shared state at once instead of waiting for start(). appendCrashCustomParams writes to the
 * AppCIA crash processor, and isHiddenApiUnsealSuccess sets a ReflectionHelper flag. start() takes
 * the AppCIA lock, then creates or reuses the process's director and hands it this builder. For
 * that reason, all settings should be in place before start() is called.
 */
package com.renvozo.library.appcia

import android.app.Application

import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.log.AppCIALogWriter
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.cpu.CPUInitConfig
import com.renvozo.library.appcia.crash.CrashInitConfig
import com.renvozo.library.appcia.crash.ICrashInitConfig
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.memory.PuffCore
import com.renvozo.library.appcia.director.BaseDirector
import com.renvozo.library.appcia.director.Director
import com.renvozo.library.appcia.director.IDirector
import com.renvozo.library.appcia.director.SubDirector
import com.renvozo.library.appcia.io.IOInitConfig
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl
import com.renvozo.library.appcia.memory.MtMemoryInitConfig
import com.renvozo.library.appcia.memory.MtMemoryLoopListener
import com.renvozo.library.appcia.memory.MtMemoryPeakListener
import com.renvozo.library.appcia.page.PageInitConfig
import com.renvozo.library.appcia.trace.TraceInitConfig

/**
 * Holds every setting as a mutable internal field with a default, so that start() can pass the
 * whole builder to a director's init. Each setter returns this, which lets calls chain.
 */
@Suppress("unused")
class AppCIABuilder(appctx: Application) {

    /**
     * Kept for start(), which uses it in two ways: to decide whether the current process is the
     * main one, and as the first argument to the director's init.
     */
    private val application: Application =
        appctx

    internal var cloudControlAppKey: String =
        ""
    internal var channel: String? = null
    internal var logLevel: Int =
        6
    internal var logWriter: AppCIALogWriter? =
        null
    internal var uid: String? =
        null
    internal var gid: String? =
        null
    /**
     * Written only by setDebug, which also copies the same value into crashInitConfig, so the two
     * stay in step as long as nothing else changes either one.
     */
    internal var debug: Boolean =
        false

    internal var isPreActionWaitAB: Boolean =
        true
    internal var delayCcOnVisible: Boolean =
        false
    internal var memoryLoopListener: MtMemoryLoopListener? =
        null
    internal var memoryPeakListener: MtMemoryPeakListener? =
        null

    /**
     * Read from AppCIA once, when the builder is constructed; no setter in this class replaces it.
     */
    internal var appLaunchRecorder: AppLaunchRecorderImpl =
        AppCIA.getAppLaunchRecorder()

    internal var enableLaunchMonitor: Boolean =
        true

    internal var autoMinDls: Long =
        5L
    /**
     * The default is 1024 * 1024 = 1048576. setMaxDirectorySize stores its argument here directly,
     * replacing this product.
     */
    internal var autoMaxDls: Long =
        1024L * 1024L
    internal var isEnableWatchDogAboveQ: Boolean =
        false

    /**
     * The dsk* fields form two separate groups. dskTh, dskNum and dskDp are the first; dskAptSw,
     * dskAptTh, dskAptNum and dskAptCa are the second. The thresholds (20480) and counts (3) start
     * out equal across the groups, but each setter changes only its own group.
     */
    internal var dskTh: Long =
        20480L
    internal var dskNum: Int =
        3
    internal var dskAptSw: Boolean =
        false
    internal var dskAptTh: Long =
        20480L
    internal var dskAptNum: Int =
        3
    /**
     * Nullable, but it starts as an empty list rather than null. setDiskAptCa replaces it with a
     * new ArrayList copied from the caller's list, so later edits to the caller's list do not
     * reach the builder.
     */
    internal var dskAptCa: ArrayList<String>? =
        ArrayList()
    internal var enableDiskSpaceMonitor: Boolean =
        true
    internal var diskSpaceInterval: Int =
        24
    internal var enableFrequentlyLog: Boolean =
        false
    internal var diskSpaceSampleRate: Int =
        100
    internal var fileDepth: Int =
        2
    internal var dskDp: Int =
        4

    /**
     * Kept as an unbuilt Builder. Each memory setter forwards its value to this one object, so the
     * values build up across calls until the Builder is built.
     */
    internal var memoryInitConfigBuilder =
        MtMemoryInitConfig.Builder()

    internal var ioInitConfig: IOInitConfig =
        IOInitConfig()
    internal var pageInitConfig: PageInitConfig =
        PageInitConfig()
    internal var cpuInitConfig: CPUInitConfig =
        CPUInitConfig()
    /**
     * The Application is set on the crash config when the builder is constructed, so it is already
     * present before any crash setter or getCrashInitConfig() touches the object.
     */
    internal var crashInitConfig: CrashInitConfig =
        CrashInitConfig().apply {
            setApplication(appctx)
        }

    internal var traceInitConfig: TraceInitConfig =
        TraceInitConfig()
    /**
     * This dump interval lives on the builder itself. Most other trace values go into
     * traceInitConfig instead.
     */
    internal var dumpStackInternalInMs: Int =
        1000

    /**
     * Written only by setLoopMsgEnterBackgroundDumpStackThresholdInMs. It stays on the builder,
     * while the looper message threshold goes into crashInitConfig.looperMonitorConfig.
     */
    internal var backgroundDumpStackThreshold: Long =
        5000

    internal var isEnableCustomDumpStack: Boolean =
        false


    /**
     * 外部类连续调用方法
     * 来设置SDK配置信息
     */
    fun setCloudControlKey(appKey: String): AppCIABuilder {
        cloudControlAppKey =
                appKey
        return this
    }

    fun setChannel(channel: String?): AppCIABuilder {
        this.channel =
                channel
        return this
    }

    /**
     * 设置日志级别
     */
    fun setLogLevel(logLevel: Int): AppCIABuilder {
        this.logLevel =
                logLevel
        return this
    }

    /**
     * 自定义log打印器
     */
    fun setLogWriter(appCIALogWriter: AppCIALogWriter): AppCIABuilder {
        this.logWriter =
                appCIALogWriter
        return this
    }

    fun setUid(uid: String?): AppCIABuilder {
        this.uid =
                uid
        return this
    }

    //该字段暂时无用，不对外使用
    @Deprecated(
        "该字段暂时无用，不对外使用"
    )
    fun setGid(gid: String?): AppCIABuilder {
        this.gid =
                gid
        return this
    }

    fun setDebug(debug: Boolean): AppCIABuilder {
        this.debug =
                debug
        // One call updates both the builder's field and the crash config, so the crash side sees
        // the same debug value without a separate setter.
        crashInitConfig.setDebug(debug)
        return this
    }

    fun setAnrReportSpanInMS(spanInMS: Int): AppCIABuilder {
        crashInitConfig.setAnrReportSpanInMS(
            spanInMS
        )
        return this
    }

    fun setEnableSubProcessUpload(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableSubProcessUpload(
            enable
        )
        return this
    }

    fun setEnableCrashReReport(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableCrashReReport(
            enable
        )
        return this
    }

    fun setEnableCrashMonitor(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableCrashMonitor(
            enable
        )
        return this
    }

    fun setEnableCrashReReportStatics(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableCrashReReportStatics(
            enable
        )
        return this
    }

    fun setEnableCollectGwp(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableCollectGwp(
            enable
        )
        return this
    }

    fun setEnableCustomErrorUploadOfLogcat(isUpload: Boolean): AppCIABuilder {
        crashInitConfig.setEnableCustomErrorUploadOfLogcat(
            isUpload
        )
        return this
    }

    fun setEnableAnr(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableAnr(enable)
        return this
    }

    fun setEnableJavaCrash(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableJavaCrash(
            enable
        )
        return this
    }

    fun setEnableNativeCrash(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableNativeCrash(
            enable
        )
        return this
    }

    fun setEnableDumpFullHprof(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableDumpFullHprof(
            enable
        )
        return this
    }

    fun setEnableCropHprof(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableCropHprof(
            enable
        )
        return this
    }

    fun setEnableDumpCropHprof(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableDumpCropHprof(
            enable
        )
        return this
    }

    fun setIsUploadHprofForceInWifi(enable: Boolean): AppCIABuilder {
        crashInitConfig.setIsUploadHprofForceInWifi(
            enable
        )
        return this
    }


    fun setEnableCrashThreadJoinWhenUpload(enable: Boolean): AppCIABuilder {
        // Forwards to setEnableThreadJoinWhenUpload, whose name lacks the Crash part used in this
        // method's name.
        crashInitConfig.setEnableThreadJoinWhenUpload(
            enable
        )
        return this
    }

    fun addThreadNames(nameLists: List<String>): AppCIABuilder {
        // Appends with addAll instead of replacing the collection, so names from earlier calls
        // stay in the list.
        traceInitConfig.threadNamesList.addAll(
            nameLists
        )
        return this
    }

    @Deprecated(
        "需要确保能够销毁"
    )
    fun setEnableCrashNativeLeak(enable: Boolean): AppCIABuilder {
        return this
    }

    fun setEnableJavaLeak(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableJavaLeak(enable)
        return this
    }

    fun setEnableJavaRethrow(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableJavaRethrow(
            enable
        )
        return this
    }

    fun setEnableNativeRethrow(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableNativeRethrow(
            enable
        )
        return this
    }

    fun setEnableAnrRethrow(enable: Boolean): AppCIABuilder {
        crashInitConfig.setEnableAnrRethrow(
            enable
        )
        return this
    }

    fun getCrashInitConfig(): ICrashInitConfig {
        // Returns the builder's own crash config object typed as ICrashInitConfig. Changes made
        // through it go into the same object that start() passes on with this builder.
        return crashInitConfig
    }

    fun setIsAutoDeleteTombstone(isAutoDelete: Boolean): AppCIABuilder {
        crashInitConfig.setIsAutoDeleteTombstone(
            isAutoDelete
        )
        return this
    }

    fun setXCrashInitializer(crashInitializer: IXCrashInitializer): AppCIABuilder {
        crashInitConfig.setXCrashInitializer(
            crashInitializer
        )
        return this
    }

    fun appendCrashCustomParams(key: String, value: String): AppCIABuilder {
        // Acts at once on the processor returned by AppCIA.getCrashProcessor(). Nothing is
        // recorded on this builder, so the pair is applied whether or not start() is ever called.
        AppCIA.getCrashProcessor()
            .appendCustomParams(key, value)
        return this
    }

    /**
     * 是否回调 ab 后做后初始化。默认为true
     */
    fun setPreInitActionWaitAB(wait: Boolean): AppCIABuilder {
        this.isPreActionWaitAB =
                wait
        return this
    }

    fun setDelayCcOnVisible(delayCcOnVisible: Boolean): AppCIABuilder {
        this.delayCcOnVisible =
                delayCcOnVisible
        return this
    }

    /**
     * @param config [PuffCore.InitConfig]
     */
    @Deprecated(
        "目前不需要",
        level = DeprecationLevel.WARNING
    )
    fun setPuffConfig(config: PuffCore.InitConfig): AppCIABuilder {
        crashInitConfig.setPuffConfig(
            config
        )
        return this
    }

    /**
     * 线程和内存比值取样阀值
     * @param cpuSampThreshold
     * @return
     */
    fun setCpuSampThreshold(cpuSampThreshold: Int): AppCIABuilder {
        // Whatever withCpuSampThreshold returns is discarded. The cpuInitConfig field keeps
        // pointing at the same object, so the builder relies on the with* calls changing that
        // object in place; the other CPU and page setters below follow the same pattern.
        cpuInitConfig.withCpuSampThreshold(
            cpuSampThreshold
        )
        return this
    }

    /**
     * cpu优化开关
     * @param cpuSw
     * @return
     */
    fun setCpuSw(cpuSw: Boolean): AppCIABuilder {
        cpuInitConfig.withCpuSw(
            cpuSw
        )
        return this
    }

    /**
     * cpu使用率超过该值时，线程将被监测
     * @param cpuUsedThread
     * @return
     */
    fun setCpuUsedThread(cpuUsedThread: Int): AppCIABuilder {
        cpuInitConfig.withCpuUsedThread(
            cpuUsedThread
        )
        return this
    }

    /**
     * 上报top cpu线程的个数
     * @param cpuTopThread
     * @return
     */
    fun setCpuTopThread(cpuTopThread: Int): AppCIABuilder {
        cpuInitConfig.withCpuTopThread(
            cpuTopThread
        )
        return this
    }

    /**
     * cpu使用率超过该值时，进程将被监测
     * @param cpuUsedProcess
     * @return
     */
    fun setCpuUsedProcess(cpuUsedProcess: Int): AppCIABuilder {
        cpuInitConfig.withCpuUsedProcess(
            cpuUsedProcess
        )
        return this
    }

    fun setCpuStackSw(cpuStackSw: Int): AppCIABuilder {
        cpuInitConfig.withCpuStackSw(cpuStackSw)
        return this
    }

    /**
     * page优化开关
     * @param pageInfoSw
     * @return
     */
    fun setPageInfoSw(pageInfoSw: Boolean): AppCIABuilder {
        pageInitConfig.withPageInfoSw(
            pageInfoSw
        )
        return this
    }

    /**
     * 页面数量取样阀值
     * @param pageSampThreshold
     * @return
     */
    fun setPageSampThreshold(pageSampThreshold: Int): AppCIABuilder {
        pageInitConfig.withPageSampThreshold(
            pageSampThreshold
        )
        return this
    }

    /**
     * io总延时开关
     * @param ioSw
     * @return
     */
    fun setIoSw(ioSw: Boolean): AppCIABuilder {
        // IO values are forwarded to the single ioInitConfig object, and the builder keeps no copy
        // of them itself.
        ioInitConfig.setIoSw(ioSw)
        return this
    }

    /**
     * 最大的耗时 IO 线程数
     * @param ioSwitchThreshold
     * @return
     */
    fun setIoSwitchThreshold(ioSwitchThreshold: Int): AppCIABuilder {
        ioInitConfig.setIoSwitchThreshold(ioSwitchThreshold)
        return this
    }

    /**
     * 设置IO收集数据时间间隔
     * @param ioThreadsInterval
     * @return
     */
    fun setIoThreadsInterval(ioThreadsInterval: Long): AppCIABuilder {
        ioInitConfig.setIoThreadsInterval(
            ioThreadsInterval
        )
        return this
    }

    /**
     * 线程耗时大于该阈值，将视为目标线程
     * @param ioSutimeEnable
     * @return
     */
    fun setIoSutimeEnable(ioSutimeEnable: Int): AppCIABuilder {
        ioInitConfig.setIoSutimeEnable(
            ioSutimeEnable
        )
        return this
    }

    /**
     * 日志最大目录占用大小
     * @param sizeMB
     * @return
     */
    fun setMaxDirectorySize(sizeMB: Long): AppCIABuilder {
        // Overwrites the 1048576 default with the argument exactly as passed.
        autoMaxDls =
                sizeMB
        return this
    }

    /**
     * 日志最小目录占用大小
     * @param sizeMB
     * @return
     */
    fun setMinDirectorySize(sizeMB: Long): AppCIABuilder {
        autoMinDls =
                sizeMB
        return this
    }

    /**
     * 是否开启TraceSdk监控
     * @param enable
     * @return
     */
    fun setTraceSwitch(enable: Boolean): AppCIABuilder {
        // One switch drives two configs: the trace switch itself and the crash config's
        // slow-method-tree collection. Turning tracing off therefore also turns that collection
        // off.
        traceInitConfig.traceSwitch = enable
        crashInitConfig.setEnableCollectSlowMethodTree(
            enable
        )
        return this
    }

    fun setBufferSize(size: Int): AppCIABuilder {
        traceInitConfig.traceBufferSize = size
        return this
    }

    /**
     * 是否上报主线程以外其他线程信息
     * @param isUpload
     * @return
     */
    fun isUploadAllThreadInfo(isUpload: Boolean): AppCIABuilder {
        // Despite its is- prefix, this is a setter that writes the flag and returns the builder;
        // it does not report the current value.
        traceInitConfig.isUploadAllThreadInfo = isUpload
        return this
    }

    /**
     * 收集堆栈的时间间隔，单位毫秒
     * @param dumpStackInternal
     * @return
     */
    fun setDumpStackInternalInMs(dumpStackInternal: Int): AppCIABuilder {
        // Stored on the builder rather than in traceInitConfig.
        this.dumpStackInternalInMs =
                dumpStackInternal
        return this
    }

    /**
     * 设置扩展线程ID
     * @param extendThreadId 扩展线程ID
     * @return
     */
    fun setExtendThreadId(extendThreadId: Long): AppCIABuilder {
        traceInitConfig.extendThreadId = extendThreadId
        return this
    }

    /**
     * 是否开启线程数据采样
     * @param threadSampleSwitch
     * @return
     */
    fun setThreadSampleSwitch(threadSampleSwitch: Boolean): AppCIABuilder {
        traceInitConfig.threadSampleSwitch = threadSampleSwitch
        return this
    }

    /**
     * 记录慢函数的最小耗时
     * @param methodMinTime
     * @return
     */
    fun setTraceRecordMethodMinTime(methodMinTime: Int): AppCIABuilder {
        traceInitConfig.traceRecordMethodMinTime = methodMinTime
        return this
    }

    /**
     * 是否开启线程堆栈数据采样
     * @param supposeStackSw
     * @return
     */
    fun setTraceThreadStackSW(supposeStackSw: Boolean): AppCIABuilder {
        traceInitConfig.slowMethodThreadStackSW = supposeStackSw
        return this
    }

    /**
     * 设置ANRTracer规定时间内帧率数
     * @param anrTrace
     * @return
     */
    fun setTraceAnrFrame(anrTrace: Int): AppCIABuilder {
        // Writes the anrTrace argument into traceInitConfig.traceAnrTime. setTraceReleaseAnrFrame
        // fills the separate traceReleaseAnrTime field.
        traceInitConfig.traceAnrTime = anrTrace
        return this
    }

    /**
     * 设置ReleaseANRTracer规定时间内帧率数
     * @param traceAnrTime
     * @return
     */
    fun setTraceReleaseAnrFrame(traceAnrTime: Int): AppCIABuilder {
        traceInitConfig.traceReleaseAnrTime = traceAnrTime
        return this
    }

    /**
     * Trace 上报数据采样率
     * @param traceReportSampleRate
     * @return
     */
    fun setTraceReportSampleRate(traceReportSampleRate: Int): AppCIABuilder {
        traceInitConfig.traceReportSampleRate = traceReportSampleRate
        return this
    }

    /**
     * 慢函数堆栈采样率
     * @param supposeStackTopSize
     * @return
     */
    fun setTraceSupposeStackSampleRate(supposeStackTopSize: Int): AppCIABuilder {
        // The argument named supposeStackTopSize is stored in
        // traceInitConfig.supposeStackSampleRate.
        traceInitConfig.supposeStackSampleRate = supposeStackTopSize
        return this
    }

    /**
     * 上报函数数据的最大条数
     * @param traceReportDataMaxNum
     * @return
     */
    fun setTraceReportDataMaxNum(traceReportDataMaxNum: Int): AppCIABuilder {
        traceInitConfig.traceReportDataMaxNum = traceReportDataMaxNum
        return this
    }

    /**
     * 是否开启自定义堆栈收集
     * @param enable
     * @return
     */
    fun setEnableCustomDumpStack(enable: Boolean): AppCIABuilder {
        isEnableCustomDumpStack =
                enable
        return this
    }

    /**
     * Looper 消息耗时阈值，单位毫秒
     * @param millis
     * @return
     */
    fun setLoopMsgThresholdInMs(millis: Int): AppCIABuilder {
        // Written into the crash config's looperMonitorConfig, next to the enable flag set by
        // setLoopMsgEnable.
        crashInitConfig.looperMonitorConfig.msg_threshold = millis
        return this
    }

    fun setLoopMsgEnable(enable: Boolean): AppCIABuilder {
        crashInitConfig.looperMonitorConfig.enable = enable
        return this
    }

    fun setDiskAptCa(monitorFiles: List<String>): AppCIABuilder {
        // Copies the list, so later changes to monitorFiles by the caller do not affect the
        // builder.
        dskAptCa =
                ArrayList(monitorFiles)
        return this
    }

    /**
     * 顶级高可用文件监控阀值
     * @param diskAptThresholdInKB
     * @return
     */
    fun setDiskAptThreshold(diskAptThresholdInKB: Long): AppCIABuilder {
        dskAptTh =
                diskAptThresholdInKB
        return this
    }

    /**
     * 顶级高可用文件监控开关
     * @param enable
     * @return
     */
    fun setDiskAptSwitch(enable: Boolean): AppCIABuilder {
        dskAptSw =
                enable
        return this
    }

    /**
     * 顶级高可用文件个数
     * @param diskAptTopNum
     * @return
     */
    fun setDiskAptTopNum(diskAptTopNum: Int): AppCIABuilder {
        dskAptNum =
                diskAptTopNum
        return this
    }

    /**
     * 顶级文件监控的阀值
     * @param diskThresholdInKB
     * @return
     */
    fun setDiskSpaceThreshold(diskThresholdInKB: Long): AppCIABuilder {
        dskTh =
                diskThresholdInKB
        return this
    }

    /**
     * 文件收集的最大深度
     * @param maxLevel
     * @return
     */
    fun setFileMaxDepth(maxLevel: Int): AppCIABuilder {
        // fileDepth is separate from dskDp, which is written by setDiskSpaceDepth. Their defaults
        // are 2 and 4, and this setter changes only fileDepth.
        fileDepth =
                maxLevel
        return this
    }

    fun setEnableLaunchMonitor(enableLaunchMonitor: Boolean): AppCIABuilder {
        this.enableLaunchMonitor =
                enableLaunchMonitor
        return this
    }

    /**
     * 开启内存监控
     * @param enableMemoryMonitor
     * @return
     */
    fun setEnableMemoryMonitor(enableMemoryMonitor: Boolean): AppCIABuilder {
        // Memory settings are forwarded to memoryInitConfigBuilder, and repeated calls to the same
        // setter pass each new value to that Builder.
        memoryInitConfigBuilder.setEnableMemoryMonitor(
            enableMemoryMonitor
        )
        return this
    }

    /**
     * 开启峰值监控
     *
     * @param enableMemoryMonitor
     * @return
     */
    fun setEnableMemoryPeakMonitor(enableMemoryMonitor: Boolean): AppCIABuilder {
        memoryInitConfigBuilder
            .setEnableMemoryPeakMonitor(
                enableMemoryMonitor
            )
        return this
    }

    /**
     * 设置轮询取样开始延迟时间, 初始化之后多长时间开始轮询
     * @param initDelayInSeconds
     * @return
     */
    fun setLoopPollingInitDelayInSeconds(initDelayInSeconds: Int): AppCIABuilder {
        memoryInitConfigBuilder
            .setLoopPollingInitDelay(
                initDelayInSeconds
            )
        return this
    }

    /**
     * 设置峰值触发上报之后缓存的峰值上报次数
     * @param peakCacheNum
     * @return
     */
    fun setMemoryPeakCacheNum(peakCacheNum: Int): AppCIABuilder {
        memoryInitConfigBuilder
            .setMemoryPeakCacheNum(
                peakCacheNum
            )
        return this
    }

    /**
     * 设置峰值触发上报时候的时间间隔
     * @param intervalInMilliSeconds
     * @return
     */
    fun setMemoryPeakTimeIntervalInMS(intervalInMilliSeconds: Int): AppCIABuilder {
        memoryInitConfigBuilder
            .setMemoryPeakTimeIntervalInMS(
                intervalInMilliSeconds
            )
        return this
    }

    /**
     * 设置峰值触发阈值 ： 没有上传图形数据情况下的
     * @param memoryInMB
     * @return
     */
    fun setMemoryPeakThresholdWithoutGraphicsInMB(memoryInMB: Int): AppCIABuilder {
        memoryInitConfigBuilder
            .setMemoryPeakThresholdWithoutGraphicsInMB(
                memoryInMB
            )
        return this
    }

    @Deprecated(
        "需联接到AB的 memorymc 实验中，需要确定是否需要在外部配置"
    )
    fun setMemoryPeakDeviceLevel(deviceLevel: Int): AppCIABuilder {
        return this
    }

    /**
     * 设置内存初始化延迟启动时间
     * @param initDelayInMS
     * @return
     */
    fun setMemoryInitDelayInMS(initDelayInMS: Int): AppCIABuilder {
        memoryInitConfigBuilder
            .setMemoryInitDelayInMS(
                initDelayInMS
            )
        return this
    }

    /**
     * 设置内存监控采样率
     * @param sampleRate
     * @return
     */
    fun setMemoryMonitorSampleRate(sampleRate: Int): AppCIABuilder {
        memoryInitConfigBuilder
            .setMemorySampleRate(sampleRate)
        return this
    }

    /**
     * 设置内存监听器
     * @param loopListener
     * @param peakListener
     * @return
     */
    fun setMemoryListener(loopListener: MtMemoryLoopListener?, peakListener: MtMemoryPeakListener?): AppCIABuilder {
        // Replaces both listeners in one call. Passing null for either one clears that listener,
        // even if it was set before.
        memoryLoopListener =
                loopListener
        memoryPeakListener =
                peakListener
        return this
    }

    fun setEnableFrequentlyLog(enableFrequentlyLog: Boolean): AppCIABuilder {
        this.enableFrequentlyLog =
                enableFrequentlyLog
        return this
    }

    fun setDiskSpaceDepth(depth: Int): AppCIABuilder {
        // Changes only dskDp, which belongs to the first dsk group; fileDepth stays as it was.
        dskDp = depth
        return this
    }

    fun setDiskSpaceTopNum(topNum: Int): AppCIABuilder {
        dskNum =
                topNum
        return this
    }

    fun setDiskSpaceInterval(interval: Int): AppCIABuilder {
        diskSpaceInterval =
                interval
        return this
    }

    fun setEnableDiskSpaceMonitor(enable: Boolean): AppCIABuilder {
        enableDiskSpaceMonitor =
                enable
        return this
    }

    fun setDiskSpaceSampleRate(rate: Int): AppCIABuilder {
        diskSpaceSampleRate =
                rate
        return this
    }

    fun setLoopMsgEnterBackgroundDumpStackThresholdInMs(ms: Long): AppCIABuilder {
        // Stored on the builder, not in looperMonitorConfig, unlike the threshold set by
        // setLoopMsgThresholdInMs.
        backgroundDumpStackThreshold =
                ms
        return this
    }

    fun setEnableMainThreadWatchDogAboveQ(isEnable: Boolean): AppCIABuilder {
        isEnableWatchDogAboveQ =
                isEnable
        return this
    }

    fun isHiddenApiUnsealSuccess(isSuccess: Boolean): AppCIABuilder {
        // Sets a static flag on ReflectionHelper immediately. It is not tied to this builder, and
        // a later call from any builder overwrites it.
        ReflectionHelper.isUnsealSuccess = isSuccess
        return this
    }

    fun start() {
        // The lock comes from AppCIA rather than from this builder, so start() calls from
        // different builders also exclude each other while they check and set the director.
        val lock: Any =
            AppCIA.getLock()
        synchronized(lock) {
            val mDirector: IDirector? =
                AppCIA.getDirector()
            if (mDirector == null) {
                // Main and non-main processes get different director types, chosen from the
                // Application held by this builder.
                val newDirector: BaseDirector =
                        if (AppUtil.isMainProcess(application)) {
                            Director()
                        } else {
                            SubDirector()
                        }
                // The new director is registered before init runs. If init does not finish, a
                // later start() finds this director and, because isInit() is still false, calls
                // init again with that later builder.
                AppCIA.setDirector(newDirector)
                newDirector.init(application, this)
            } else {
                if (!mDirector.isInit()) {
                    // Covers a director that is registered but not yet initialized. It is
                    // initialized here with this builder's settings.
                    mDirector.init(application, this)
                } else {
                    // The director is already initialized, so this builder is not passed to any
                    // director. Its settings are not applied through start().
                    AppCIALog.i1(
                        "ac",
                        "already init"
                    )
                }
            }
        }
    }

}
