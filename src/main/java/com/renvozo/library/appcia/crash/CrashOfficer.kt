/*
 * Resolves every crash-reporting switch and looper-monitor threshold from CrashInitConfig against
 * MTControlState, then starts crash reporting once through MTCrashInternal.init. Each
 * control-state lookup receives the config's own value (or a fixed value) as its argument, and its
 * result is what is used. The master crash switch and the custom error switch decide how far setup
 * goes. The looper thresholds are written back into the config's looper object before init
 * receives it. Any failure is logged and not rethrown.
 */
package com.renvozo.library.appcia.crash

import android.content.Context

import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.memory.PuffCore

/**
 * Crash Report.
 *
 * enable java, native crash
 * enable anr
 */
class CrashOfficer(config: CrashInitConfig) : BaseReport<CrashInitConfig>(config) {

    /**
     * Constant name for this report.
     */
    override fun getName() = "crash"

    /**
     * Always reports ready; no state is checked.
     */
    override fun isReady() = true

    /**
     * Looks up every switch first and calls MTCrashInternal.init last, so init sees only resolved
     * values.
     */
    override fun onInit(context: Context, controlState: MTControlState) {
        try {
            // 开关总闸
            val crashSW = controlState.crashSW(config.enableCrashMonitor)
            val crashCustomErrorSw = controlState.customErrorSw(config.enableCrashMonitor)
            // With both switches off, init is never called and the looper thresholds below are
            // left unchanged.
            if (!crashSW && !crashCustomErrorSw) {
                return
            }

            // 不关闭 custom error，关掉所有 level 的监控
            var javaCrashOn = controlState.crashJavaSW(config.enableJavaCrash)
            var nativeCrashOn = controlState.crashNativeSW(config.enableNativeCrash)
            var anrCrashOn = controlState.anrSW(config.enableAnr)

            // Example: crashSW false and crashCustomErrorSw true turns off Java, native and ANR
            // capture even if control state enabled them, while custom errors still pass through
            // to init as enabled.
            if (!crashSW) {
                javaCrashOn = false
                nativeCrashOn = false
                anrCrashOn = false
            }

            // looperConfig is the object held by config, so each assignment below changes config
            // itself; each threshold is looked up with its current value as the argument.
            val looperConfig = config.looperMonitorConfig
            // system msg threshold
            looperConfig.system_msg_threshold = controlState.looperSystemMsgThreshold(looperConfig.system_msg_threshold)
            // normal msg in idle threshold
            looperConfig.normal_msg_in_idle_threshold = controlState.looperNormalMsgInIdleThreshold(looperConfig.normal_msg_in_idle_threshold)
            // idle internal
            looperConfig.idle_internal = controlState.looperIdleInternal(looperConfig.idle_internal)
            // max msg
            looperConfig.max_msg = controlState.looperMaxMsg(looperConfig.max_msg)
            // 低配机开关
            looperConfig.low_device_sw = controlState.lowDeviceSw(looperConfig.low_device_sw)
            // 低配机阈值率
            looperConfig.low_device_rate = controlState.looperLowDeviceRate(looperConfig.low_device_rate)
            // 消息捕获阈值
            looperConfig.msg_threshold = controlState.looperMsgThreshold(looperConfig.msg_threshold)
            // 调用栈样本数
            looperConfig.stack_max_num = controlState.looperStackMaxNum(looperConfig.stack_max_num)
            // Leak and hprof switches are resolved separately, so dumping a cropped hprof,
            // uploading it and dumping a full hprof can be turned on independently.
            val enableJavaLeak = controlState.crashJavaLeakSw(config.enableJavaLeak)
            val enableDumpCropHprof = controlState.crashDumpCropHprofSw(config.enableDumpCropHprof)
            val enableUploadCropHprof = controlState.crashCropHprofSw(config.enableCropHprof)
            val enableDumpFullHprof = controlState.crashDumpFullHprofSw(config.enableDumpFullHprof)
            val enableSubProcessUpload = controlState.crashSubProcessUploadSw(config.enableSubProcessUpload)
            // Unlike its neighbours, this lookup gets the literal true rather than a config value.
            val crashUploadTombSw = controlState.crashUploadTombSw(true)
            val crashReReportSwStatics = controlState.crashReReportStaticsSw(config.isEnableCrashReReportStatics)
            val crashReReportSw = controlState.crashReReportSw(config.isEnableCrashReReport)
            val crashOomInfoSW = controlState.crashOomInfoSW(config.enableUploadCrashOomInfo)
            val anrOomInfoSW = controlState.anrOomInfoSW(config.enableUploadAnrOomInfo)
            val customOomInfoSW = controlState.customErrorOomInfoSW(config.enableUploadCustomOomInfo)
            // Both values are nullable and pass to setters that accept null.
            val errorLinkNum : Int ?= controlState.crashErrorLinkNum(config.crashErrorLinkNum)
            val postErrorTime : Long ?= controlState.crashPostErrorTime(config.crashPostErrorTime)
            val crashGrayDeviceFilter = controlState.crashGrayDeviceFilter(config.enableGrayDeviceFilter)
            // The setter chain writes the resolved values, and init receives the chain's final
            // result. Debug, application and the rethrow flags are passed back as config already
            // holds them. The ANR-forbid value starts from GlobalParams rather than config, and
            // the looper other-info lookup starts from false.
            MTCrashInternal.init(
                config.setDebug(config.debug)
                    .setApplication(config.application)
                    .setEnableThreadJoinWhenUpload(config.enableThreadJoinWhenUpload)
                    .setXCrashInitializer(config.xCrashInitializer)
                    .setIsAutoDeleteTombstone(config.isAutoDeleteTombstone)
                    .setEnableCrashMonitor(crashSW)
                    .setEnableJavaCrash(javaCrashOn)
                    .setEnableNativeCrash(nativeCrashOn)
                    .setEnableAnr(anrCrashOn)
                    .setEnableJavaRethrow(config.enableJavaRethrow)
                    .setEnableNativeRethrow(config.enableNativeRethrow)
                    .setEnableAnrRethrow(config.enableAnrRethrow)
                    .setEnableCustomError(crashCustomErrorSw)
                    .setEnableCustomErrorUploadOfLogcat(config.enableCustomErrorUploadOfLogcat)
                    .setEnableCollectSlowMethodTree(
                        controlState.slowMethodSW(config.enableCollectSlowMethodTree)
                    )
                    .setLooperMonitorConfig(looperConfig)
                    .setLooperOtherInfoSw(controlState.looperOtherInfoSw(false))
                    .setEnableJavaLeak(enableJavaLeak)
                    .setCrashJavaForbidAfterAnr(
                        controlState.crashJavaForbidAfterANR(
                            GlobalParams.DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR
                        )
                    )
                    .setEnableSubProcessUpload(enableSubProcessUpload)
                    .setEnableDumpCropHprof(enableDumpCropHprof)
                    .setEnableCropHprof(enableUploadCropHprof)
                    .setEnableDumpFullHprof(enableDumpFullHprof)
                    .setPuffConfig(getPuffConfig(config.puffConfig))
                    .setIsUploadHprofForceInWifi(config.isUploadHprofForceInWifi)
                    .setEnableUploadTombInReReport(crashUploadTombSw)
                    .setEnableCrashReReport(crashReReportSw)
                    .setEnableCrashReReportStatics(crashReReportSwStatics)
                    .setAnrReportSpanInMS(config.anrReportSpanInMS)
                    .setEnableUploadCrashOomInfo(crashOomInfoSW)
                    .setEnableUploadAnrOomInfo(anrOomInfoSW)
                    .setEnableUploadCustomOomInfo(customOomInfoSW)
                    .setCrashErrorLinkNum(errorLinkNum)
                    .setCrashPostErrorTime(postErrorTime)
                    .setGrayDeviceFilter(crashGrayDeviceFilter)
            )
        } catch (t: Throwable) {
            // Catching Throwable keeps any error from a lookup or from init inside this method.
            // Setters already applied and looper fields already changed stay in place.
            AppCIALog.e("CrashOfficer", t, t.toString())
        }
    }

    /**
     * A null config yields a new PuffCore.InitConfig with module "appcia" and file type "hprof". A
     * non-null config is returned unchanged.
     */
    private fun getPuffConfig(config: PuffCore.InitConfig?): PuffCore.InitConfig {
        if (config == null) {
            // default hprof puff config
            return PuffCore.InitConfig().apply {
                moduleName = "appcia"
                fileType = "hprof"
            }
        }
        return config
    }
}
