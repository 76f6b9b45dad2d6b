/*
 * Sets up slow-method and ANR tracing when the report framework initializes it. It merges the
 * local TraceInitConfig with remote control-state values and pushes the result into
 * TraceGlobalData. It then starts the block monitor and watchdog and, in the main process, tracks
 * an init event. When the gid is missing but a gid white list exists, setup runs on a background
 * thread using BasicConfig.gidEx. Later app visibility callbacks start and stop frame monitoring
 * on the same BlockMonitor whose readiness isReady reports.
 */
package com.renvozo.library.appcia.trace

import android.content.Context

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.trace.block.BlockMonitor
import com.renvozo.library.appcia.trace.config.TraceGlobalData
import com.renvozo.library.appcia.trace.ext.MtSlowMethodService
import com.renvozo.library.datafinder.MTDataFinder

/**
 * Ani监控 工 作 者
 */
internal class SlowTraceOfficer(initConfig: TraceInitConfig) : BaseReport<TraceInitConfig>(initConfig),
    ActivityTaskDetective.ActivityStateChangeListener {

    private val blockMonitor: BlockMonitor = BlockMonitor()

    override fun onInit(context: Context, controlState: MTControlState) {
        val gidReal = BasicConfig.gid

        // gid为空且gid白名单不为空时，在后台线程获取gid后再初始化
        if (gidReal.isNullOrEmpty() && !controlState.isGidWhiteListEmpty()) {
            // gidEx is read inside the background block, so obtaining it happens off the calling
            // thread.
            safeCallAppCIABackgroundThread {
                initInternal(BasicConfig.gidEx, context, controlState)
            }
        } else {
            // Reached when the gid is present or the white list is empty, so setup runs
            // synchronously on the caller.
            initInternal(gidReal, context, controlState)
        }
    }

    override fun isReady(): Boolean = blockMonitor.isReady()

    override fun getName(): String = "ANR"

    private fun initInternal(gid: String?, context: Context, controlState: MTControlState) {
        try {
            MtCIAServiceManager.registerService("SLOW_METHOD_SERVICE", MtSlowMethodService())
            var openTrace = controlState.slowMethodSW(config.traceSwitch)
            val isInGidWhiteList = controlState.isInGidWhiteList(gid)
            // A white-listed gid turns tracing on even when the switch resolves to false.
            openTrace = openTrace || isInGidWhiteList
            // When tracing is off, AnrTrace is stopped and this return skips the buffer reset and
            // every monitor start below.
            if (!openTrace) {
                AnrTrace.stopAnrTrace()
                return
            } else {
                // Each setting is passed through its matching controlState method with the local
                // config value as the argument; traceAnrTimeMax starts from TraceGlobalData
                // instead, and the CPU time, looper and looper-info switches start from fixed
                // values.
                val traceReportSampleRate =
                    controlState.slowMethodSampleRate(config.traceReportSampleRate)
                val threadNamesList =
                    controlState.slowMethodThreadWhiteList(config.threadNamesList)
                val traceAnrTime = controlState.slowMethodThreshold(config.traceAnrTime)
                val traceAnrTimeMax =
                    controlState.slowMethodMaxThreshold(TraceGlobalData.traceAnrTimeMax)
                val uploadAllThreadInfo =
                    controlState.slowMethodUploadAllThread(config.isUploadAllThreadInfo ?: true)
                val switchThreadSampling =
                    controlState.slowMethodThreadSamplingSW(config.threadSampleSwitch ?: false)
                val threadStackSW =
                    controlState.slowMethodThreadStackSW(config.slowMethodThreadStackSW)
                val cpuTimeSW = controlState.slowMethodCpuTimeSW(false)
                val looperSW = controlState.slowMethodLooperSW(true)
                val looperOtherInfoSW = controlState.slowMethodLooperOtherInfoSW(false)
                // Arguments must follow setTraceConfig's parameter order; entries such as buffer
                // size and release ANR time come straight from config with no controlState
                // override, and openTrace is always true at this point.
                TraceGlobalData.setTraceConfig(
                    config.traceReportDataMaxNum,
                    traceReportSampleRate,
                    traceAnrTime,
                    config.supposeStackSampleRate,
                    config.traceReleaseAnrTime,
                    traceAnrTimeMax,
                    openTrace,
                    config.extendThreadId,
                    config.traceBufferSize,
                    config.traceRecordMethodMinTime,
                    threadNamesList,
                    uploadAllThreadInfo,
                    null,
                    switchThreadSampling,
                    threadStackSW,
                    cpuTimeSW,
                    controlState.isInGidWhiteList(gid),
                    looperSW,
                    looperOtherInfoSW
                )
            }
        } catch (e: Throwable) {
            // A failure is only logged, and execution falls through to reset the buffer and start
            // the monitors anyway.
            AppCIALog.e("AnrTrace", e, "can't add trace")
        }
        AnrTrace.resetBuffer()
        blockMonitor.start(context)
        WatchDogThread.startWatch()
        trackInitEvent(context)
    }

    /*
     主进程中上报慢方法初始化事件
     */
    private fun trackInitEvent(context: Context) {
        if (AppUtil.isMainProcess(context)) {
            MtTrackUtil.preInitActionToDF {
                // Reports appcia_slow_init with the storage type and the app start state as string
                // parameters.
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_slow_init",
                    103,
                    EventParam.Param("sto_type", StorageUtils.getStorageType()),
                    EventParam.Param(
                        "process_state",
                        MTActivityMonitor.appStartState.toString()
                    )
                )
            }
        }
    }

    override fun onAppVisible() {
        blockMonitor.startMonitorFrame()
    }

    override fun onAppInvisible() {
        blockMonitor.stopMonitorFrame()
    }
}
