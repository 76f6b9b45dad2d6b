/*
 * Starts IO monitoring only when the control state's IO switch allows it. It resolves three
 * settings, configures IOCollector and clears stored IO files on a background thread. Then three
 * sources sample through IOCollector.sampleNow: a 10-second periodic recorder, the frame-gap
 * monitor and an ANR callback. The first two only log; the ANR path also exports process and
 * thread metrics and sends them as an analytics event.
 */
package com.renvozo.library.appcia.io

import android.content.Context
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.ICrashService
import com.renvozo.library.appcia.base.service.IIOService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.datafinder.MTDataFinder

class IOOfficer constructor(ioInitConfig: IOInitConfig) : BaseReport<IOInitConfig>(ioInitConfig), IIOService {

    companion object {
        private const val TAG = "IOMonitor"
    }

    override fun getName(): String = "IO"

    override fun isReady(): Boolean = true

    private var ioStatsRecorder: IOStatsRecorder? = null

    // 帧间隔监控器（实时监控）
    private var frameMonitor: IOFrameMonitor? = null

    override fun onInit(context: Context, controlState: MTControlState) {
        // Each setting passes cfg's value to controlState. A null result falls back to the
        // IOInitConfig constant, not to cfg, so a cfg threshold of 500 with a null result becomes
        // 800.
        config.let { cfg ->
            if (controlState.ioSW(cfg.ioSw)) {
                // 使用控制配置或默认配置
                val switchThreshold = controlState.ioSwitchThreshold(cfg.ioSwitchThreshold) ?: IOInitConfig.INIT_SWITCH_THRESHOLD
                val threadsInterval = controlState.ioThreadsInterval(cfg.ioThreadsInterval) ?: IOInitConfig.INIT_THREADS_INTERVAL
                val sutimeEnable = controlState.ioSutimeEnable(cfg.ioSutimeEnable) ?: IOInitConfig.INIT_SUTIME_ENABLE
                // 后台清理IO文件
                safeCallAppCIABackgroundThread {
                    // Clearing runs off the calling thread and isn't ordered against the configure
                    // and start calls below. A failure is logged and doesn't stop initialization.
                    try {
                        IOCollector.clear(context)
                    } catch (e: Exception) {
                        AppCIALog.e1(TAG, "clear files failed", e)
                    }
                }
                // 配置 IOCollector
                IOCollector.configure(
                        ioSwitchThreshold = switchThreshold,
                        ioThreadsInterval = threadsInterval,
                        ioSutimeEnable = sutimeEnable
                )
                // Sampling starts at once and repeats every 10 s. The callback logs the count, the
                // rate to one decimal and the high-load flag.
                ioStatsRecorder = IOStatsRecorder(context, 10L) { current, rate, highPressure ->
                    AppCIALog.d1(TAG, "voluntaryCtxtSwitches=$current, rate/s=${"%.1f".format(rate)}, highLoad=$highPressure")
                }.also { it.start() }
                // 启动帧间隔监控（实时监控）
                frameMonitor = IOFrameMonitor {
                    // The frame monitor calls back from its Choreographer or main-looper Handler
                    // thread, so the sample is taken on a background thread.
                    safeCallAppCIABackgroundThread {
                        val ioSample = IOCollector.sampleNow(context, true)
                        AppCIALog.d1(TAG, "severe drop sample: voluntaryCtxtSwitches=${ioSample.voluntaryCtxtSwitches}, rate/s=${"%.1f".format(ioSample.rate)}, highLoad=${ioSample.highLoad}")
                    }
                }.also { it.start() }
                // ANR回调。用于ANR时IO捕获
                MtCIAServiceManager.getCrashService()?.let {
                    // This is registered only when a crash service exists; otherwise an ANR gets
                    // no IO capture.
                    it.setAnrCallback(object : ICrashService.AnrCallback {
                        override fun onAnr(logId: String) {
                            safeCallAppCIABackgroundThread {
                                // 触发采样
                                IOCollector.sampleNow(context, true) { ioMetricsSample ->
                                    // 采集详细指标
                                    val processIo = IOCollector.exportProcessMetricsToJson(context)
                                    // Thread metrics are exported inside the lambda passed to
                                    // sampleNow, together with the process metrics, and both are
                                    // logged with the ANR's log id.
                                    val threadIo = IOCollector.exportThreadMetricsToJson(context)
                                    val message = "log_id=${logId}, pro_io=${processIo}, thr_io=${threadIo}"
                                    AppCIALog.d1(TAG, message)
                                    // Sends appcia_pro_io with io_type=anr, the log id and both
                                    // JSON exports as parameters.
                                    MTDataFinder.trackEvent(2, 1, "appcia_pro_io", 103, EventParam.Param("io_type", "anr"), EventParam.Param("log_id", logId), EventParam.Param("pro_io", processIo), EventParam.Param("thr_io", threadIo))
                                }
                            }
                        }
                    })
                }
            }
        }
    }
}
