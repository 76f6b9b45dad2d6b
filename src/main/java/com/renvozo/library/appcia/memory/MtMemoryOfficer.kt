/*
 * Ties memory monitoring to the app and activity lifecycle. onInit reads the gid and, when it has
 * to be fetched first, moves to a background thread. It then passes each builder value to
 * MTControlState, writes the answers back into the same builder and hands the built config to
 * MtMemoryProcessor. Activity callbacks bracket tracing afterwards: created and paused start and
 * end the loop trace, started and stopped the peak trace. App visibility changes are forwarded as
 * a background flag.
 */
package com.renvozo.library.appcia.memory

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.memory.core.MtMemoryProcessor

/**内存
 * */
class MtMemoryOfficer(initConfig: MtMemoryInitConfig.Builder) : BaseReport<MtMemoryInitConfig.Builder>(initConfig),
    ActivityTaskDetective.ActivityStateChangeListener {
    override fun isReady(): Boolean = true
    override fun isNeedActivityLifecycleCallback(): Boolean = true
    override fun getName(): String = "MtMemoryOfficer"

    override fun onAppVisible() {
        // Passes false when the app becomes visible and true when it becomes invisible.
        MtMemoryProcessor.updateAppState(false)
    }

    override fun onAppInvisible() {
        MtMemoryProcessor.updateAppState(true)
    }

    override fun lastUploadFinish() {

    }

    /**
     * 内存初始化
     * @param context 内部会转为Application context使用
     * @param controlState 主配容器
     * */
    override fun onInit(context: Context, controlState: MTControlState) {
        // Because && binds tighter than ||, init runs on the calling thread when the gid is
        // non-empty or the whitelist is empty; only a null or empty gid with a non-empty whitelist
        // defers to a background thread, which uses gidEx.
        val gId = BasicConfig.gid
        //gid为空且白名单不为空时，切到子线程获取gid后再初始化
        if (gId != null && gId.isNotEmpty() || controlState.isGidWhiteListEmpty()) {
            initInternal(gId, context, controlState)
            return
        }
        safeCallAppCIABackgroundThread {
            initInternal(BasicConfig.gidEx, context, controlState)
        }
    }

    private fun initInternal(
        gId: String?,
        context: Context,
        controlState: MTControlState
    ) {
        val memorySw = controlState.memorySw(config.enableMemoryMonitor)
        // When gId is null, BasicConfig.gid is read again for the whitelist check.
        val inGidWhiteList = controlState.isInGidWhiteList(
            gId ?: BasicConfig.gid
        )
        // Monitoring goes on if either the switch is on or the gid is whitelisted; with both
        // false, page tracing is turned off and MtMemoryProcessor.init is never called.
        if (!memorySw && !inGidWhiteList) {
            MtMemoryProcessor.setEnableTracePage(false)
            return
        }
        //配置文件相关参数
        val lowDeviceSw = controlState.lowDeviceSw(config.memoryLowDeviceSw)
        // The remote value falls back to the builder's pollingCycle and then overwrites that
        // pollingCycle.
        val memoryPollingCycle = controlState.memoryPollingCycle(config.pollingCycle.toInt())
        val memorySampleRate = controlState.memorySampleRate(config.memorySampleRate)

        //内存峰值配置
        val enableMemoryPeak = controlState.memoryPeakSw(config.enableMemoryPeakMonitor)
        // Each lookup receives the builder's current value, so a builder override from the host
        // app is what MTControlState gets for that setting.
        val memoryPeakIntervalInMilliSeconds =
            controlState.memoryPeakTimeInterval(config.memoryPeakTimeIntervalInMS)
        val memoryPeakCacheNum = controlState.memoryPeakCacheNum(config.memoryPeakCacheNum)
        val memoryPeakThresholdInMB = controlState.memoryPeakThreshold(
            config.memoryPeakThresholdInMB
        )

        // This mutates the builder held as config, so the merged values replace the originals and
        // any later initInternal call would start from them.
        config.setPollingCycle(memoryPollingCycle.toLong())
            .setMemorySampleRate(memorySampleRate)
            .setContext(context.applicationContext)
            .setIsInGidWhiteList(inGidWhiteList)
            .setEnableMemoryPeakMonitor(enableMemoryPeak)
            .setMemoryPeakTimeIntervalInMS(memoryPeakIntervalInMilliSeconds)
            .setMemoryPeakCacheNum(memoryPeakCacheNum)
            .setMemoryPeakThresholdWithoutGraphicsInMB(
                memoryPeakThresholdInMB
            ).setMemoryLowDeviceSw(lowDeviceSw)
            .build()

        // Builds a fresh config from the builder that was just updated above.
        MtMemoryProcessor.init(config.build())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Loop trace spans create to pause of the same activity.
        MtMemoryProcessor.activityLoopBeginTrace(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // Peak trace spans start to stop of the same activity.
        MtMemoryProcessor.activityPeakBeginTrace(activity)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        MtMemoryProcessor.activityLoopEndTrace(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        MtMemoryProcessor.activityPeakEndTrace(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {

    }


}
