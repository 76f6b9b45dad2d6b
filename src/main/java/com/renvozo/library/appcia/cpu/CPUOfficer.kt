/*
 * Decides at init whether to monitor CPU and, if so, starts a CPUStatsRecorder whose callback
 * reports each sample as an analytics event. onInit asks the control state for the switch and for
 * each setting, then makes one random sampling draw. Only when both pass does it send an init
 * event, set isOpenCPUMonitor, and build and start the recorder. Each sample report is tagged with
 * the current activity name and a UniqueId value.
 */
package com.renvozo.library.appcia.cpu

import android.content.Context
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.ICPUService
import com.renvozo.library.appcia.base.unique.UniqueId
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.datafinder.MTDataFinder
import org.json.JSONObject

class CPUOfficer(cpuInitConfig: CPUInitConfig) : BaseReport<CPUInitConfig>(cpuInitConfig), ICPUService {

    /**
     * 模块名
     */
    override fun getName() = "CPU"

    /***
     *  是否开启CPU监控
     */
    private var isOpenCPUMonitor = false

    /**
     * This becomes true only when onInit passes both the CPU switch and the sampling draw, and
     * nothing in this class resets it.
     */
    override fun isOpenCPUMonitor() = isOpenCPUMonitor

    /**
     * This stays null unless the sampling draw passes, which is why start is called through ?.
     */
    private var cpuStatsRecorder: CPUStatsRecorder? = null

    private var isSampled = false

    override fun isReady() = true

    override fun onInit(context: Context, controlState: MTControlState) {
        // The config value is handed to the control state, and its answer decides whether anything
        // below runs.
        val cpuSw = controlState.cpuSW(config.cpuSw)
        if (cpuSw) {

            // A null answer falls back to the companion default, not to the config value. For
            // example, a configured cpuUsedThread of 80 becomes 50 when the control state returns
            // null.
            val cpuUsedThread = controlState.cpuUsedThread(config.cpuUsedThread)
                    ?: CPUInitConfig.INIT_CPU_USED_THREAD
            val cpuUsedProcess = controlState.cpuUsedProcess(config.cpuUsedProcess)
                    ?: CPUInitConfig.INIT_CPU_USED_PROCESS
            val cpuTopThread = controlState.cpuTopThread(config.cpuTopThread)
                    ?: CPUInitConfig.INIT_CPU_TOP_THREAD
            val cpuStackSw = controlState.cpuStackSw(config.cpuStackSw)
                    ?: CPUInitConfig.INIT_CPU_STACK_SW
            val cpuSampThreshold = controlState.cpuSampThreshold(config.cpuSampThreshold)
                    ?: CPUInitConfig.INIT_CPU_SAMP_THRESHOLD

            AppCIALog.d1(
                    "CPUConfig",
                    "cpuUsedThread=$cpuUsedThread, cpuUsedProcess=$cpuUsedProcess, " +
                            "cpuTopThread=$cpuTopThread, cpuStackSw=$cpuStackSw, cpuSampThreshold=$cpuSampThreshold"
            )

            // The draw happens once per onInit, so the reporting decision is fixed at init time.
            isSampled = shouldSample(cpuSampThreshold)
            if (isSampled) {
                // 模块初始化上报事件
                MtTrackUtil.preInitActionToDF {
                    MTDataFinder.trackEvent(2, 1, "appcia_mtcpu_init", 103)
                    AppCIALog.d1(TAG, "appcia_mtcpu_init 启动事件上报")
                }
                isOpenCPUMonitor = true
                // The arguments go in the order process, thread, top thread, stack. Process comes
                // before thread, unlike the order of the config fields.
                cpuStatsRecorder = CPUStatsRecorder(
                        context,
                        cpuUsedProcess,
                        cpuUsedThread,
                        cpuTopThread,
                        cpuStackSw,
                        // CPU采样上报事件
                        { cpuTotalUsed: Int, time: Long, cpuStackInfo: String, otherStackInfo: JSONObject ->
                            val controller = MTActivityMonitor.getCurrentActivityName()
                            // The activity name and this id are fetched when each sample arrives,
                            // so they reflect the state at report time rather than at init.
                            val uniqueId = UniqueId.get()
                            AppCIALog.d1(TAG, "CPU采样上报 | time=${time} | error_unique_id=${uniqueId} | controller=${controller} | cpu_total_used=${cpuTotalUsed} | cpu_stack_info=${cpuStackInfo} | other_stack_info=${otherStackInfo}")
                            // All six parameters are passed as strings, so time, cpuTotalUsed and
                            // otherStackInfo are converted with toString().
                            MTDataFinder.trackEvent(
                                    2,
                                    1,
                                    "appcia_cpuused_info",
                                    0,
                                    EventParam.Param("time", time.toString()),
                                    EventParam.Param("error_unique_id", uniqueId),
                                    EventParam.Param("controller", controller),
                                    EventParam.Param("cpu_total_used", cpuTotalUsed.toString()),
                                    EventParam.Param("cpu_stack_info", cpuStackInfo),
                                    EventParam.Param("other_stack_info", otherStackInfo.toString())
                            )
                        }
                )
                cpuStatsRecorder?.start()
            }
        }

    }

    private fun shouldSample(cpuSampThreshold: Int): Boolean {
        // A zero or negative threshold turns sampling off without making a draw.
        if (cpuSampThreshold <= 0) {
            return false
        }

        // The draw is an integer in 0..99, so the threshold acts as a percentage. With 30, draws 0
        // to 29 pass, about 30% of inits, and any value of 100 or more always passes.
        if ((0 until 100).random() < cpuSampThreshold) {
            return true
        }

        return false
    }

    companion object {
        private const val TAG = "CPUMonitor"
    }
}
