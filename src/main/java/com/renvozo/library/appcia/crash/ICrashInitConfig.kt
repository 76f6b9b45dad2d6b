/*
 * Declares the editor for crash init settings. Every setter returns ICrashInitConfig, which lets
 * calls chain as CrashOfficer does when it builds the value passed to MTCrashInternal.init. Most
 * setters take a Boolean switch. The initializer, puff config, error link count and post-error
 * time are nullable, so callers can pass through lookups that produced no value. Retrieving these
 * settings is not part of this interface.
 */
package com.renvozo.library.appcia.crash

import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.memory.PuffCore

/**
 * CrashInitConfig Editor
 */
interface ICrashInitConfig {

    /**
     * Accepts null, so a caller can forward config.xCrashInitializer as it is.
     */
    fun setXCrashInitializer(xCrashInitializer: IXCrashInitializer?): ICrashInitConfig

    fun setIsAutoDeleteTombstone(isAutoDelete: Boolean): ICrashInitConfig

    /**
     * 设置 Native Crash 时，是否通过 AppProcess 进行 dump
     */
    fun setNativeDumpWithAppProcess(dumpWithAppProcess: Boolean): ICrashInitConfig

    fun setEnableJavaRethrow(enable: Boolean): ICrashInitConfig

    fun setEnableAnrRethrow(enable: Boolean): ICrashInitConfig

    fun setEnableNativeRethrow(enable: Boolean): ICrashInitConfig

    fun setEnableThreadJoinWhenUpload(enable: Boolean): ICrashInitConfig

    fun setGrayDeviceFilter(enable: Boolean): ICrashInitConfig

    fun setNativeSimpleDumpJudge(enable: Boolean): ICrashInitConfig

    fun setEnableCrashMonitor(enable: Boolean): ICrashInitConfig

    fun setEnableJavaCrash(enable: Boolean): ICrashInitConfig

    fun setEnableNativeCrash(enable: Boolean): ICrashInitConfig

    fun setEnableAnr(enable: Boolean): ICrashInitConfig

    fun setEnableCustomErrorUploadOfLogcat(enable: Boolean): ICrashInitConfig

    fun setEnableJavaLeak(sw: Boolean): ICrashInitConfig

    fun setEnableSubProcessUpload(enable: Boolean): ICrashInitConfig

    fun setEnableDumpCropHprof(enable: Boolean): ICrashInitConfig

    fun setEnableCropHprof(enable: Boolean): ICrashInitConfig

    fun setEnableDumpFullHprof(enable: Boolean): ICrashInitConfig

    /**
     * Puff has a separate on/off setter here besides setPuffConfig below. CrashOfficer calls only
     * setPuffConfig, with a non-null default.
     */
    fun setPuffEnable(enable: Boolean): ICrashInitConfig

    fun setPuffConfig(config: PuffCore.InitConfig?): ICrashInitConfig

    fun setEnableUploadTombInReReport(enable: Boolean): ICrashInitConfig

    fun setIsUploadHprofForceInWifi(enable: Boolean): ICrashInitConfig

    fun setEnableCrashReReport(enable: Boolean): ICrashInitConfig

    fun setEnableCrashReReportStatics(enable: Boolean): ICrashInitConfig

    /**
     * Takes the span as an Int in milliseconds, as the name states.
     */
    fun setAnrReportSpanInMS(spanInMS: Int): ICrashInitConfig

    fun setEnableUploadCrashOomInfo(enable: Boolean): ICrashInitConfig

    fun setEnableUploadAnrOomInfo(enable: Boolean): ICrashInitConfig

    fun setEnableUploadCustomOomInfo(enable: Boolean): ICrashInitConfig

    /**
     * Null is accepted; CrashOfficer passes the control-state result straight through.
     */
    fun setCrashErrorLinkNum(num: Int?): ICrashInitConfig

    /**
     * Long and nullable, passed through by CrashOfficer like the link count.
     */
    fun setCrashPostErrorTime(time: Long?): ICrashInitConfig
}
