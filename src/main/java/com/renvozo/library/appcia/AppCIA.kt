/*
 * Facade for the app monitoring library. It holds the process's director, the launch recorder and
 * the lock used by pre-initialisation, and forwards calls to the director, the activity monitor,
 * the crash component and the service manager. Setup begins with preInit(context).start(), which
 * creates the director, while setup(application) returns the main builder. Calls routed through
 * the director do nothing until it reports itself initialised. Service getters return null when no
 * service is registered.
 */
package com.renvozo.library.appcia

import android.app.Application
import android.content.Context
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.MtDumpStack
import com.renvozo.library.appcia.base.service.IDiskSpaceService
import com.renvozo.library.appcia.base.service.IMemoryMonitorService
import com.renvozo.library.appcia.base.service.INetService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.bean.MtAppStateInfo
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.base.ICrashUpload
import com.renvozo.library.appcia.director.IDirector
import com.renvozo.library.appcia.diskspace.packsize.AppPackageInspector
import com.renvozo.library.appcia.launch.AppLaunchRecorder
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl
import com.renvozo.library.appcia.utils.MtAppStateInfoHelper
import org.json.JSONObject

object AppCIA {

    private const val INVALID_JAVA_THREAD_ID = -1L
    /**
     * Set by the pre-builder. It may exist before it is initialised.
     */
    private var director: IDirector? = null
    /**
     * Guards creation of the director in AppCIAPreBuilder.start.
     */
    private val lock: Any = Any()
    /**
     * Created eagerly so that launch timing can be recorded before any setup. It is exposed as the
     * implementation internally and as the interface publicly.
     */
    private val appLaunchRecorder: AppLaunchRecorderImpl = AppLaunchRecorderImpl()

    /**
     * Returns the director only once isInit() is true. Until then, channel, uid, gid, thread id
     * and custom params are dropped, and getCurrentReports gives null.
     */
    private fun getInternalDirector(): IDirector? {
        return director?.let { director ->
            if (director.isInit())
                director
            else
                null
        }
    }

    fun appendSlowMethodCustomParams(key: String, value: String) {
        getInternalDirector()?.let {
            it.appendCustomParams(key, value)
        }
    }

    /**
     * 自定义任务跟踪 - 任务开始
     */
    fun beginCustomJob(job: String) {
        MTActivityMonitor.recordJobs(job, "onBegin")
    }

    /**
     * 记录自定义页面展示时间段
     * @param page 自定义页面名字
     */
    fun beginCustomPage(page: String, params: Map<String, String>? = null) {
        // A null params map is replaced by an empty one, so the monitor always receives a map.
        // Begin and end are told apart by the "onBegin" or "onEnd" tag.
        params?.run {
            MTActivityMonitor.recordCustomPage(page, "onBegin", this)
        } ?: MTActivityMonitor.recordCustomPage(page, "onBegin", emptyMap())
    }

    /**
     * 获取App的当前重要信息
     */
    fun dumpAppStateInfo(): MtAppStateInfo {
        return MtAppStateInfoHelper.dumpAppStateInfo()
    }

    /**
     * 自定义任务跟踪 - 任务结束
     */
    fun endCustomJob(job: String) {
        MTActivityMonitor.recordJobs(job, "onEnd")
    }

    /**
     * 记录自定义页面展示时间段
     * @param page 自定义页面名字
     */
    fun endCustomPage(page: String, params: Map<String, String>? = null) {
        params?.run {
            MTActivityMonitor.recordCustomPage(page, "onEnd", this)
        } ?: MTActivityMonitor.recordCustomPage(page, "onEnd", emptyMap())
    }

    /**
     * 获取APP分类占用情况
     */
    @Deprecated("")
    fun getAppDiskInfo(callback: AppPackageInspector.AppSizeCallback) {
        getDiskSpaceOfficer()?.getAppDiskInfo(callback)
    }

    @Deprecated("")
    fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: AppPackageInspector.AppSizeCallback
    ) {
        // Uses the same service as getDiskSpaceOfficer. If the service is missing, the callback is
        // skipped.
        MtCIAServiceManager.getDiskSpaceService()?.getAppDiskInfo(targetFilePath, minDlsInByte, maxDlsInByte, pathDepth, callback)
    }

    internal fun getAppLaunchRecorder(): AppLaunchRecorderImpl {
        return appLaunchRecorder
    }

    fun getCrashProcessor(): ICrashUpload {
        return MTCrashInternal.crashProcessor
    }

    fun getCurrentReports(): Map<String, JSONObject>? =
        getInternalDirector()?.getCurrentReports()

    /**
     * Unlike getInternalDirector, this returns the director even before initialisation. start()
     * needs this to decide whether to create one.
     */
    internal fun getDirector(): IDirector? {
        return director
    }

    fun getDiskSpaceOfficer(): IDiskSpaceService? {
        return MtCIAServiceManager.getDiskSpaceService()
    }

    fun getDiskSpaceOfficerV2(): IDiskSpaceService? {
        return MtCIAServiceManager.getDiskSpaceServiceV2()
    }

    fun getLauncherRecorder(): AppLaunchRecorder {
        return appLaunchRecorder
    }

    internal fun getLock(): Any {
        return lock
    }

    fun getMemoryMonitorService(): IMemoryMonitorService? {
        // Services are looked up by string key. An absent key gives null through the nullable
        // cast.
        return MtCIAServiceManager.getService("MEMORY_MONITOR_SERVICE") as IMemoryMonitorService?
    }

    fun getNetService(): INetService? {
        return MtCIAServiceManager.getService("NET_SERVICE") as INetService?
    }

    /**
     * Only builds the pre-builder; nothing happens until its start() is called.
     */
    fun preInit(context: Context?): AppCIAPreBuilder {
        return AppCIAPreBuilder(context)
    }

    /**
     * 应用渠道号
     */
    fun setChannel(channel: String?) {
        getInternalDirector()?.setChannel(channel)
    }

    internal fun setDirector(director: IDirector?) {
        this.director = director
    }

    fun setExtendThreadId(threadId: Long) {
        getInternalDirector()?.setExtendThreadId(threadId)
    }

    /**
     * 应用gid
     */
    @Deprecated("")
    fun setGid(gid: String?) {
        getInternalDirector()?.setGid(gid)
    }

    /**
     * 应用uid
     */
    fun setUid(uid: String?) {
        getInternalDirector()?.setUid(uid)
    }

    fun setup(application: Application): AppCIABuilder {
        return AppCIABuilder(application)
    }

    fun trackDumpStackLog() {
        MtDumpStack.trackDumpStackLog()
    }

    /**
     * 上报APP分类占用情况
     */
    @Deprecated("")
    fun uploadDiskInfo2APM() {
        getDiskSpaceOfficer()?.uploadDiskInfo2APM()
    }

    /**
     * 上报APP分类占用情况
     */
    @Deprecated("")
    fun uploadDiskInfo2APM(targetFilePath: String?, minDlsInByte: Long, maxDlsInByte: Long, pathDepth: Int) {
        getDiskSpaceOfficer()?.uploadDiskInfo2APM(targetFilePath, minDlsInByte, maxDlsInByte, pathDepth)
    }

    /**
     * 上报APP分类占用情况
     */
    @Deprecated("")
    fun uploadDiskSummaryInfo2APM() {
        getDiskSpaceOfficer()?.uploadDiskSummaryInfo2APM()
    }

}
