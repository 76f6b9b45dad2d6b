/*
 * Holds the switches and limits that the crash library reads for Java, native and ANR capture,
 * re-reporting, heap dumps and looper monitoring. Each setter stores one value and returns this
 * same instance, so calls can be chained into a single builder expression. Most fields are
 * internal. Code outside the module can change them only through the setters. looperMonitorConfig
 * can be read publicly, but its setter is private. No setter checks ranges: numbers are stored as
 * given, and only the link-count and post-error-time setters skip a null.
 */
package com.renvozo.library.appcia.crash

import android.app.Application

import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.LooperConfig
import com.renvozo.library.appcia.crash.memory.PuffCore

/**
 * 配置参数
 */
class CrashInitConfig : ICrashInitConfig {

    /**
     * Stays null until setApplication is called. That setter also accepts null, so code that reads
     * this field has to cope with a missing Application.
     */
    internal var application: Application? = null
    internal var debug: Boolean = false

    /**
     * Starts as a default LooperConfig and is never null. It can be replaced only as a whole
     * through setLooperMonitorConfig.
     */
    var looperMonitorConfig: LooperConfig = LooperConfig()
        private set

    internal var xCrashInitializer: IXCrashInitializer? = null

    internal var enableThreadJoinWhenUpload: Boolean = true //上报Java信息时等待Native结果数据

    internal var isAutoDeleteTombstone: Boolean = true //是否自动清理Tombstone文件
    internal var looperOtherInfoSw = false

    //XCrash-------------------------------------------/
    internal var xCrashDumpWithAppProcess: Boolean = true //进程内/进程外
    internal var enablePuff: Boolean = true
    internal var puffConfig: PuffCore.InitConfig? = null
    internal var enableSimpleDumpJudge: Boolean = true
    internal var enableGrayDeviceFilter: Boolean = true

    //crash monitor + xcrash
    internal var enableCrashMonitor: Boolean = true
    internal var enableJavaCrash: Boolean = true
    internal var enableNativeCrash: Boolean = true
    internal var enableAnr: Boolean = true
    internal var enableJavaRethrow: Boolean = true
    internal var enableNativeRethrow: Boolean = true
    internal var enableAnrRethrow: Boolean = true
    internal var enableCustomError: Boolean = true
    /**
     * Measured in seconds, as the timeInSeconds parameter of setCrashJavaForbidAfterAnr shows. The
     * default comes from GlobalParams.
     */
    internal var crashJavaForbidAfterANR: Int =
        GlobalParams.DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR

    internal var enableSubProcessUpload: Boolean = true
    internal var enableDumpCropHprof: Boolean = true

    //crash monitor-------------------------------------/
    internal var enableUploadTombInReReport = true
    internal var isEnableCrashReReport = true    //是否允许启动重传机制
    internal var isEnableCrashReReportStatics = false
    /**
     * The default comes from GlobalParams. setAnrReportSpanInMS stores any Int, including zero or
     * a negative value.
     */
    internal var anrReportSpanInMS = GlobalParams.DEFAULT_ANR_REPORT_SPAN_IN_MS
    /**
     * Defaults to 5. Only a non-null argument to setCrashErrorLinkNum changes it.
     */
    internal var crashErrorLinkNum = 5
    /**
     * 10 * 1000 evaluates to 10000 as a Long. A null passed to setCrashPostErrorTime leaves this
     * value as it is.
     */
    internal var crashPostErrorTime = 10 * 1000L
    internal var isUploadHprofForceInWifi = false

    /**
     * This flag and the flags below it, except enableJavaLeak, start false. Those features stay
     * off unless their setters turn them on.
     */
    internal var enableCollectSlowMethodTree = false
    internal var enableJavaLeak: Boolean = true
    internal var enableCollectGwp: Boolean = false

    internal var enableUploadAnrOomInfo: Boolean = false
    internal var enableUploadCrashOomInfo: Boolean = false
    internal var enableUploadCustomOomInfo: Boolean = false
    internal var enableCustomErrorUploadOfLogcat: Boolean = false

    internal var enableCropHprof: Boolean = false
    internal var enableDumpFullHprof: Boolean = false

    /**
     * Passing null clears any Application set before.
     */
    fun setApplication(application: Application?): CrashInitConfig {
        this.application = application
        return this
    }

    /**
     * No bounds check is made, so zero or negative seconds are stored unchanged.
     */
    fun setCrashJavaForbidAfterAnr(timeInSeconds: Int): CrashInitConfig {
        this.crashJavaForbidAfterANR = timeInSeconds
        return this
    }

    fun setDebug(debug: Boolean): CrashInitConfig {
        this.debug = debug
        return this
    }

    fun setEnableCollectGwp(enable: Boolean): CrashInitConfig {
        this.enableCollectGwp = enable
        return this
    }

    fun setEnableCollectSlowMethodTree(enable: Boolean): CrashInitConfig {
        this.enableCollectSlowMethodTree = enable
        return this
    }

    fun setEnableCustomError(enable: Boolean): CrashInitConfig {
        this.enableCustomError = enable
        return this
    }

    /**
     * override marks the setters declared by ICrashInitConfig. The non-override setters above it,
     * such as setApplication and setDebug, can be reached only through the CrashInitConfig type.
     */
    override fun setEnableUploadTombInReReport(enable: Boolean): CrashInitConfig {
        this.enableUploadTombInReReport = enable
        return this
    }

    /**
     * Stores the caller's reference, not a copy.
     */
    fun setLooperMonitorConfig(config: LooperConfig): CrashInitConfig {
        this.looperMonitorConfig = config
        return this
    }

    fun setLooperOtherInfoSw(sw: Boolean): CrashInitConfig {
        this.looperOtherInfoSw = sw
        return this
    }

    /**
     * The span is stored unchecked, in milliseconds as the parameter name says.
     */
    override fun setAnrReportSpanInMS(spanInMS: Int): CrashInitConfig {
        this.anrReportSpanInMS = spanInMS
        return this
    }

    /**
     * A null argument keeps the current value. For example, setCrashErrorLinkNum(null) leaves the
     * default 5, while setCrashErrorLinkNum(3) makes it 3.
     */
    override fun setCrashErrorLinkNum(num: Int?): CrashInitConfig {
        num?.let {
            this.crashErrorLinkNum = it
        }
        return this
    }

    /**
     * Works like setCrashErrorLinkNum: null keeps the current value, starting from the default
     * 10000.
     */
    override fun setCrashPostErrorTime(time: Long?): CrashInitConfig {
        time?.let {
            this.crashPostErrorTime = it
        }
        return this
    }

    override fun setEnableAnr(enable: Boolean): CrashInitConfig {
        this.enableAnr = enable
        return this
    }

    override fun setEnableAnrRethrow(enable: Boolean): CrashInitConfig {
        this.enableAnrRethrow = enable
        return this
    }

    override fun setEnableCrashMonitor(enable: Boolean): CrashInitConfig {
        this.enableCrashMonitor = enable
        return this
    }

    override fun setEnableCrashReReport(enable: Boolean): CrashInitConfig {
        this.isEnableCrashReReport = enable
        return this
    }

    override fun setEnableCrashReReportStatics(enable: Boolean): CrashInitConfig {
        this.isEnableCrashReReportStatics = enable
        return this
    }

    override fun setEnableCropHprof(enable: Boolean): CrashInitConfig {
        this.enableCropHprof = enable
        return this
    }
    override fun setEnableCustomErrorUploadOfLogcat(enable: Boolean): CrashInitConfig {
        this.enableCustomErrorUploadOfLogcat = enable
        return this
    }
    override fun setEnableDumpCropHprof(enable: Boolean): CrashInitConfig {
        this.enableDumpCropHprof = enable
        return this
    }

    override fun setEnableDumpFullHprof(enable: Boolean): CrashInitConfig {
        this.enableDumpFullHprof = enable
        return this
    }

    override fun setEnableJavaCrash(enable: Boolean): CrashInitConfig {
        this.enableJavaCrash = enable
        return this
    }

    /**
     * The parameter is named sw but writes enableJavaLeak, which defaults to true.
     */
    override fun setEnableJavaLeak(sw: Boolean): CrashInitConfig {
        this.enableJavaLeak = sw
        return this
    }

    override fun setEnableJavaRethrow(enable: Boolean): CrashInitConfig {
        this.enableJavaRethrow = enable
        return this
    }

    override fun setEnableNativeCrash(enable: Boolean): CrashInitConfig {
        this.enableNativeCrash = enable
        return this
    }

    override fun setEnableNativeRethrow(enable: Boolean): CrashInitConfig {
        this.enableNativeRethrow = enable
        return this
    }

    override fun setEnableSubProcessUpload(enable: Boolean): CrashInitConfig {
        this.enableSubProcessUpload = enable
        return this
    }

    override fun setEnableThreadJoinWhenUpload(enable: Boolean): CrashInitConfig {
        this.enableThreadJoinWhenUpload = enable
        return this
    }

    override fun setEnableUploadAnrOomInfo(enable: Boolean): CrashInitConfig {
        this.enableUploadAnrOomInfo = enable
        return this
    }

    override fun setEnableUploadCrashOomInfo(enable: Boolean): CrashInitConfig {
        this.enableUploadCrashOomInfo = enable
        return this
    }

    override fun setEnableUploadCustomOomInfo(enable: Boolean): CrashInitConfig {
        this.enableUploadCustomOomInfo = enable
        return this
    }

    /**
     * Writes enableGrayDeviceFilter even though the setter name leaves out the "enable" prefix.
     */
    override fun setGrayDeviceFilter(enable: Boolean): CrashInitConfig {
        this.enableGrayDeviceFilter = enable
        return this
    }

    /**
     * Defaults to true, so the automatic cleanup of tombstone files stays on unless it is turned
     * off here.
     */
    override fun setIsAutoDeleteTombstone(isAutoDelete: Boolean): CrashInitConfig {
        this.isAutoDeleteTombstone = isAutoDelete
        return this
    }

    override fun setIsUploadHprofForceInWifi(enable: Boolean): CrashInitConfig {
        this.isUploadHprofForceInWifi = enable
        return this
    }

    /**
     * Writes xCrashDumpWithAppProcess, the choice between in-process and out-of-process native
     * dumping. It defaults to true.
     */
    override fun setNativeDumpWithAppProcess(dumpWithAppProcess: Boolean): CrashInitConfig {
        this.xCrashDumpWithAppProcess = dumpWithAppProcess
        return this
    }

    override fun setNativeSimpleDumpJudge(enable: Boolean): CrashInitConfig {
        this.enableSimpleDumpJudge = enable
        return this
    }

    /**
     * Null clears the Puff configuration. enablePuff is a separate flag, set through
     * setPuffEnable, so changing one leaves the other unchanged.
     */
    override fun setPuffConfig(config: PuffCore.InitConfig?): CrashInitConfig {
        this.puffConfig = config
        return this
    }

    override fun setPuffEnable(enable: Boolean): CrashInitConfig {
        this.enablePuff = enable
        return this
    }

    /**
     * Null removes any initializer set before. The field starts null, so a value is present only
     * after this call.
     */
    override fun setXCrashInitializer(xCrashInitializer: IXCrashInitializer?): CrashInitConfig {
        this.xCrashInitializer = xCrashInitializer
        return this
    }
}
