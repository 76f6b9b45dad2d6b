/*
 * Schedules and runs a one-off scan of the configured app directories, then reports which ones
 * came back from the scan. onInit posts a call to the main thread after a delay, and
 * callDiskSpaceIdleHandlerCollect merges any control state into the switch and limit fields before
 * registering this object as a main-looper idle handler. When the main thread goes idle, queueIdle
 * hands the scan to a disk-collect helper and returns false, so each registration runs once.
 * Results are converted to megabytes and sent as a tracking event, then the callback is notified
 * and the scan time is stored in preferences.
 */
package com.renvozo.library.appcia.diskspace

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.cc.MTControlBean
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIADiskCollectThread
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.IDiskSpaceService
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.diskspace.collect.CacheDiskCollectUtils
import com.renvozo.library.appcia.diskspace.packsize.AppPackageInspector
import com.renvozo.library.datafinder.MTDataFinder
import org.json.JSONObject
import java.util.Locale

/**
 * App 磁盘空间服务第二版
 *
 */
internal class DiskSpaceOfficerV2(
    private val context: Context,
    initConfig: Any,
    private var dskAptSw: Boolean,
    private var dskAptNum: Int?,
    private var dskAptTh: Long?,
    private var dskAptCa: List<String>?,
    private var diskSpaceInterval: Int?,
) : BaseReport<Any?>(initConfig), MessageQueue.IdleHandler,
    ActivityTaskDetective.ActivityStateChangeListener, IDiskSpaceService {

    private val TAG = "DiskSpaceOfficerV2"
    /**
     * Set by setCollectDiskCallback; it is notified only after a non-empty scan result has been
     * reported.
     */
    private var mCollectDiskCallback: IDiskSpaceService.CollectDiskCallback? = null

    override fun getName(): String {
        return "DiskV2"
    }

    override fun isReady(): Boolean {
        return false
    }

    /**
     * controlState is not forwarded, so the delayed collect call gets the interface's default
     * argument rather than this state.
     */
    override fun onInit(context: Context, controlState: MTControlState) {
        // 切到主线程，延迟后执行一次指定目录采集
        Handler(Looper.getMainLooper()).postDelayed(
            { callDiskSpaceIdleHandlerCollect() },
            DELAY_DISK_SPACE_APPOINT_COLLECT
        )
    }

    override fun getAppDiskInfo(callback: IDiskSpaceService.AppSizeCallback) {
    }

    override fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: IDiskSpaceService.AppSizeCallback
    ) {
    }

    override fun uploadDiskInfo2APM() {
    }

    override fun uploadDiskInfo2APM(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int
    ) {
    }

    override fun setCacheMaxNode(maxNode: Int) {
        // This only forwards the limit to CacheDiskCollectUtils; no copy is kept in this object.
        CacheDiskCollectUtils.setMaxNodeCount(maxNode)
    }

    override fun setCollectDiskCallback(callback: IDiskSpaceService.CollectDiskCallback) {
        mCollectDiskCallback = callback
    }

    override fun callDiskSpaceIdleHandlerCollect(state: MTControlState?) {
        // The switch is refreshed first, with the current value as fallback. If it ends up off,
        // nothing is registered and the other fields keep their old values.
        if (null != state) {
            dskAptSw = state.dskAptSw(dskAptSw)
        }
        if (!dskAptSw) {
            return
        }
        if (null != state) {
            // Each setting is re-read from the state, with the current value or a built-in default
            // such as 20480 or 3 as fallback. A null answer keeps the current value, which may
            // itself stay null.
            dskAptTh = state.dskAptTh(dskAptTh ?: 20480L) ?: dskAptTh
            dskAptNum = state.dskAptNum(dskAptNum ?: 3) ?: dskAptNum
            dskAptCa = state.dskAptCa(dskAptCa ?: MTControlBean.INIT_FILE_LIST) ?: dskAptCa
            diskSpaceInterval = state.discSpaceInterval(diskSpaceInterval ?: 24) ?: diskSpaceInterval
        }
        // queueIdle is called only when the main looper has no pending messages, so the scan waits
        // until the main thread is idle.
        Looper.getMainLooper().queue.addIdleHandler(this)
    }

    private fun runQueueIdleCollect() {
        // Null fields fall back to the same defaults used in callDiskSpaceIdleHandlerCollect. The
        // result maps each key to a byte count.
        val dm = AppPackageInspector.collectDocumentsForDirs(
            context,
            dskAptCa ?: MTControlBean.INIT_FILE_LIST,
            -1,
            dskAptNum ?: 3,
            dskAptTh ?: 20480L,
            diskSpaceInterval ?: 24
        )
        // On an empty result, no event is sent, the callback is not notified, and the timestamp
        // and exceed flag are left unchanged.
        if (dm.isEmpty()) {
            return
        }
        val dmMb = JSONObject()
        dm.forEach {
            // The value is shown in MB with three decimals and a dot, e.g. 1572864 bytes gives
            // "1.500".
            dmMb.put(it.key, String.format(Locale.ROOT,"%.3f", it.value * 1.0 / BYTE_2_MB))
        }
        // The event carries the megabyte JSON and whether the inspector's collect limit was
        // exceeded, as "1" or "0".
        MTDataFinder.trackEvent(
            2,
            1,
            "disk_threshold_enter",
            103,
            EventParam.Param("document_list", dmMb.toString()),
            EventParam.Param(
                "report_pkg_exceeded",
                if (AppPackageInspector.getCollectLimitExceed()) "1" else "0"
            ),
        )
        // The flag is cleared after it is reported, so the next report reflects only what is set
        // after this point.
        AppPackageInspector.setCollectLimitExceed(false)
        mCollectDiskCallback?.onAppointTopDocumentFinish()
        // 更新指定目录扫描时间
        SharedPreferencesUtils.getInstance(context).put(
            "ssadlt", System.currentTimeMillis()
        )
    }

    override fun queueIdle(): Boolean {
        // The scan is passed to safeCallAppCIADiskCollectThread instead of running inline inside
        // queueIdle.
        safeCallAppCIADiskCollectThread {
            runQueueIdleCollect()
        }
        // Returning false makes the MessageQueue drop this handler, so another scan needs another
        // callDiskSpaceIdleHandlerCollect call.
        return false
    }

    override fun onAppVisible() {

    }

    override fun onAppInvisible() {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun uploadDiskSummaryInfo2APM() {

    }

    companion object {
        /**
         * The delay onInit waits before the first collect call: 20,000 ms.
         */
        private const val DELAY_DISK_SPACE_APPOINT_COLLECT = 20 * 1000L

        /**
         * 1,048,576 bytes per MB; the sizes are multiplied by 1.0 before dividing so the division
         * is not integer division.
         */
        private const val BYTE_2_MB = 1024 * 1024
    }
}
