/*
 * Turns crash, ANR and caught-error data into flat upload maps and sends them as tracking events.
 * Each collect method (collectCrash, collectUnReportCrash, or the background path behind
 * postCatchedException) picks an adapter by crash type, feeds it the parsed map and custom params,
 * and stores the result in mUploadBean and mCrashType. upload() or uploadUnReportCrash() then
 * reads that shared pair, so a collect call must come before its matching upload, and a later
 * collect overwrites what an earlier one left. Custom params, closed report types and handle
 * callbacks are registered state that every later report reads.
 */
package com.renvozo.library.appcia.crash.core

import android.content.Context
import android.os.Build
import android.os.SystemClock

import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.crash.adapter.MTAnrInfoAdapter
import com.renvozo.library.appcia.crash.adapter.MTCrashInfoFactory
import com.renvozo.library.appcia.crash.base.ICrashHandleCallback
import com.renvozo.library.appcia.crash.base.ICrashUpload
import com.renvozo.library.appcia.crash.base.ICustomLog
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.bean.MtError
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.utils.CIAAppUtil
import com.renvozo.library.appcia.crash.utils.ExceptionLogFormatUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.MtTombstoneDeleteManager
import com.renvozo.library.appcia.crash.utils.StaticsUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.appcia.crash.utils.UploadUtil

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

import xcrash.TombstoneParser

class MTCrashUploadProcessor : ICrashUpload {

    /**
     * 上传数据
     */
    private var mUploadBean: MutableMap<String, String>? = null

    /**
     * 用户自定义参数
     */
    private val mCustomParams: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * 关闭上报的数据
     */
    private val mCloseReport: HashMap<String, Boolean> = HashMap(5)

    /**
     * Starts as "unknown" before any collection and becomes "" when an adapter reports no final
     * type.
     */
    private var mCrashType = "unknown"

    /**
     * Catch error处理类
     */
    private val mMTErrorHandler = MTErrorHandler()

    /**
     * 上次crash的"Crash time"的值，用于和当前anr关联
     */
    private var mLastCrashTime: String? = null

    /**
     * 上次crash的type，用于和当前anr关联
     */
    private var mLastNotFinishCrashType: String? = null

    /**
     * Seeded at construction, so a custom-param change within 50 ms of creating the processor is
     * debounced like any other.
     */
    private var mLastCustomParamsSetTime: Long = SystemClock.elapsedRealtime()

    /**
     * Callbacks are kept in registration order and each one is told about every upload that passes
     * the close check.
     */
    private val mCrashHandleCallback: MutableList<ICrashHandleCallback> = LinkedList()

    /**
     * 上一次anr上报时间
     */
    private var mLastAnrUploadTime: Long = 0L

    /**
     * 崩溃日志文件路径
     */
    internal var mLogPath: String? = null

    /**
     * 捕捉到的部分unReport crash，报告了堆栈信息有效性信息，true标识数据无效
     */
    private var mCollectFailure = false

    override fun initUtils(context: Context) {
    }

    override fun onApplicationInit(appInitElapsedTime: Long?) {
        // Forwards the init time unchanged; this class keeps no copy.
        LooperMonitor.onApplicationInit(appInitElapsedTime)
    }

    override fun getCrashHandleCallback(): MutableList<ICrashHandleCallback> {
        return mCrashHandleCallback
    }

    override fun setCrashHandleCallback(callback: ICrashHandleCallback) {
        // Duplicates are found with equals, so registering the same callback twice leaves one
        // entry.
        if (!mCrashHandleCallback.contains(callback)) {
            mCrashHandleCallback.add(callback)
        }
    }

    override fun getCrashCustomLog(): ICustomLog {
        return MTCrashCustomLog
    }

    /**
     * 处理主动catch的异常信息并上报
     * @param crashType crash类型
     * @param map 收集到的异常信息
     * @param processor 上报处理类
     */
    private fun doPostCatchedException(crashType: String, map: Map<String, String>, processor: MTCrashUploadProcessor) {
        // Takes the processor explicitly and writes its fields, ending in the normal upload()
        // path, so caught errors obey the same close check and callbacks as crashes.
        val adapter = MTCrashInfoFactory.createCrashInfoAdapter(crashType)
        if (adapter == null) {
            AppCIALog.e("MtCrashCollector", "not support crashType:$crashType, so abort")
            return
        }
        adapter.setDataSource(map)
        adapter.updateOtherParams(processor.mCustomParams)
        processor.mUploadBean = adapter.processDataToFlatMap()
        processor.mCrashType = adapter.getFinalCrashType() ?: ""
        processor.upload()
    }

    /**
     * 解析crash信息生成上传数据，anr时记录上报时间并通知服务层
     */
    private fun processCrashInfo(crashType: String, map: Map<String, String>, logPath: String?) {
        // Unlike doPostCatchedException, this only prepares mUploadBean and mCrashType; the caller
        // must still call upload().
        val adapter = MTCrashInfoFactory.createCrashInfoAdapter(crashType)
        if (adapter == null) {
            AppCIALog.e("MtCrashCollector", "not support crashType:$crashType, so abort")
            return
        }

        // The adapter decides, from the last ANR upload time, whether this report is suppressed;
        // suppressed reports are still counted under a separate event with the raw parsed map.
        if (adapter.isForbidByOther(MtOccurTime("anr", mLastAnrUploadTime))) {
            AppCIALog.d("MtCrashCollector", "forbid:$crashType, now!")
            UploadUtil.trackEventMap("appcia_forbid_upload", map)
            return
        }
        adapter.setDataSource(map)
        adapter.updateOtherParams(mCustomParams)
        mUploadBean = adapter.processDataToFlatMap()
        mCrashType = adapter.getFinalCrashType() ?: ""
        val logId = adapter.getLogID()
        // Only the final adapter type counts here, so an adapter that remaps a type into or out of
        // "anr" changes whether the time is stamped and the service notified.
        if ("anr" == mCrashType) {// anr需要主动通知服务层
            mLastAnrUploadTime = System.currentTimeMillis()
            MtCIAServiceManager.getCrashService()?.notifyAnr(logId.toString())
        }

        CIAAppUtil.recordAppExitInfoAfterAndroid11(GlobalParams.application, mCrashType, logId)

        // Stores the log id under the tombstone path so a later uploadUnReportCrash for the same
        // path can reuse it.
        recordImportantInfo(logPath, logId.toString())
    }

    private fun recordImportantInfo(filePath: String?, logId: String) {
        // Nothing is stored when there is no application or no path, for example when collectCrash
        // ran from emergency text alone.
        val app = GlobalParams.application ?: return
        if (filePath != null) {
            SharedPreferencesUtils.getInstance(app).put(filePath, logId)
        }
    }

    /**
     * 创建c层期望设置的数据
     */
    private fun writeToxCrashNative() {
        // 记录时间间隔控制，50ms内不重复写入
        val now = SystemClock.elapsedRealtime()
        // Debounce: for example, calls at t=1000 and t=1030 schedule one task (1030 - 1000 < 50),
        // and that task sleeps until 1050 and then logs the map as it is at that moment, so the
        // second change still shows.
        if (now - mLastCustomParamsSetTime < 50) {
            return
        }

        mLastCustomParamsSetTime = now

        ThreadUtils.runOnAsyncBackgroundThread {
            try {
                // Sleeps only for what is left of the 50 ms window, measured from when the call
                // was made rather than when the task began.
                val rest = (now + 50) - SystemClock.elapsedRealtime()
                if (rest > 0) {
                    Thread.sleep(rest)
                }
            } catch (e: Throwable) {
            }
            // The served xCrash keeps no custom params for native reports; they go with each
            // crash report instead.
            AppCIALog.d("MtCrashCollector", GsonHelper.toString(mCustomParams))
        }
    }

    override fun appendCustomParams(key: String, value: String?) {
        // The cap counts keys, so once 100 are held even an update to an existing key is refused.
        if (mCustomParams.size >= 100) {
            AppCIALog.e("MtCrashCollector", "appendCustomParams failed, custom params max size 100")
            return
        }
        mCustomParams[key] = value ?: ""
        writeToxCrashNative()
    }

    override fun removeCustomParams(key: String) {
        mCustomParams.remove(key)
        writeToxCrashNative()
    }

    override fun closeReport(type: String, isClose: Boolean) {
        AppCIALog.d("MtCrashCollector", "closeReport type:$type, isClose:$isClose")
        mCloseReport[type] = isClose
    }

    override fun setBusinessExtParam(extCol: String): String {
        val temp = GlobalParams.dataExtCol
        GlobalParams.dataExtCol = extCol
        // Returns the previous value, or "" when none was set, so callers can restore it.
        return temp ?: ""
    }

    override fun postError(mtError: MtError) {
        MtErrorListManager.addMtError(mtError)
    }

    fun getCustomParams(): Map<String, String> {
        return mCustomParams
    }

    override fun postCatchedException(tr: Throwable, errorSource: Int) {
        // Catches reported before GlobalParams is ready are dropped, not queued.
        if (!GlobalParams.isReady) {
            return
        }
        if (GlobalParams.enableCustomError) {
            postCatchedException(tr, Thread.currentThread(), errorSource)
        }
    }

    /**
     * 收集主动catch的异常信息，在后台线程上报
     * @param tr Throwable
     * @param td Thread
     */
    private fun postCatchedException(tr: Throwable, td: Thread, errorSource: Int) {
        // Error data is gathered on the calling thread so the thread and stack are captured there,
        // and only adapting and uploading move to the background.
        val map = mMTErrorHandler.collectError(errorSource, tr, td)
        safeCallAppCIABackgroundThread {
            doPostCatchedException("error", map, this)
        }
    }

    /**
     * 解析tombstone并处理crash信息
     * @param logPath tombstone路径
     * @param emergency 紧急信息，这部分信息最早在handleException方法中生成
     */
    override fun collectCrash(logPath: String?, emergency: String?) {
        // Proceeds if either the tombstone file exists or emergency text is present; the parser
        // gets both.
        if (!FileUtils.isFileExist(logPath) && (emergency == null || emergency.isEmpty())) {
            AppCIALog.e("MtCrashCollector", "logPath is not exist, collect crash failed")
            return
        }
        mLogPath = logPath
        val map = TombstoneParser.parse(logPath, emergency)
        val crashType = TombstoneParserUtil.parseInfo("Crash type", map)
        // Must run before processCrashInfo so the "cia_lastNotFinishCrash" param it may add is
        // copied into this report's custom params.
        addNotFinishCrashTypeWhenAnr(crashType, map)
        processCrashInfo(crashType, map, logPath)
        //一次性释放
        mLastNotFinishCrashType = null
        mLastCrashTime = null
    }

    override fun collectUnReportCrash(logPath: String): Boolean {
        if (!FileUtils.isFileExist(logPath)) {
            AppCIALog.e("MtCrashCollector", "logPath is not exist, collect unReport crash failed")
            return false
        }
        // A parse failure returns false and leaves the previous mUploadBean in place.
        val map = try {
            TombstoneParser.parse(logPath, null)
        } catch (e: Throwable) {
            return false
        }
        val crashType = TombstoneParserUtil.parseInfo("Crash type", map)
        val adapter = MTCrashInfoFactory.createUnReportCrashInfoAdapter(crashType)
        if (adapter == null) {
            AppCIALog.e("MtCrashCollector", "[UnReportCrash]not support crashType:$crashType, so abort")
            return false
        }
        // Uses the unreported-crash adapter set and, unlike processCrashInfo, applies no custom
        // params, forbid check or ANR bookkeeping.
        adapter.setLogPath(logPath)
        adapter.setDataSource(map)
        mUploadBean = adapter.processDataToFlatMap()
        mCrashType = adapter.getFinalCrashType() ?: ""
        mCollectFailure = adapter.isCollectFailure()
        return true
    }

    private fun isCloseReport(crashType: String): Boolean {
        return mCloseReport[crashType] ?: false
    }

    private fun notifyCrashHandleCallback(map: Map<String, String>, crashType: String) {
        // Each callback gets summary and stack from keys chosen by type: anr_*, error_*, or
        // crash_* for Java, native and OOM types; unknown types notify no one, and missing keys
        // become "".
        mCrashHandleCallback.forEach { callback ->
            MTCrashTypes.handleType(type = crashType, callback = object : MTCrashTypes.TypeCallback<Unit> {
                override fun onANR() {
                    callback.onCrashHandleStart(crashType, map["anr_summary"] ?: "", map["anr_stack_info"] ?: "")
                }

                override fun onUnknown() {
                }

                override fun onJavaCrash() {
                    callback.onCrashHandleStart(crashType, map["crash_summary"] ?: "", map["crash_stack_info"] ?: "")
                }

                override fun onNativeCrash() {
                    callback.onCrashHandleStart(crashType, map["crash_summary"] ?: "", map["crash_stack_info"] ?: "")
                }

                override fun onJavaOOM() {
                    callback.onCrashHandleStart(crashType, map["crash_summary"] ?: "", map["crash_stack_info"] ?: "")
                }

                override fun onNativeOOM() {
                    callback.onCrashHandleStart(crashType, map["crash_summary"] ?: "", map["crash_stack_info"] ?: "")
                }

                override fun onError() {
                    callback.onCrashHandleStart(crashType, map["error_summary"] ?: "", map["error_stack_info"] ?: "")
                }

            })
        }
    }

    private fun addNotFinishCrashTypeWhenAnr(crashType: String, map: Map<String, String>) {
        // For example, a held type "java_crash" with time "T" followed by an ANR adds
        // "[java_crash, T]"; this goes through appendCustomParams, so the 100-key cap applies.
        mLastNotFinishCrashType?.let { lastUnknownCrashType ->
            if ("anr" == crashType) {
                appendCustomParams(
                        "cia_lastNotFinishCrash",
                        StringBuilder()
                                .append("[").append(lastUnknownCrashType).append(", ").append(mLastCrashTime).append(']').toString()
                )

            }
        }
        // The current type and time are always stored, whether or not the param was added.
        mLastNotFinishCrashType = crashType
        mLastCrashTime = TombstoneParserUtil.parseInfo("Crash time", map)
    }

    override fun uploadUnReportCrash(logPath: String, forbidNoStackReReport: Boolean) {
        // Starts true only when the adapter saw no usable stack and the caller forbids such
        // re-reports; true means the main event is skipped.
        var ignoreForbidNoStackReReport = mCollectFailure && forbidNoStackReReport
        val bean = mUploadBean ?: return
        val type = mCrashType
        val eventId = MTCrashInfoFactory.getUploadEventId(type)
        if (GlobalParams.debug) {
            ExceptionLogFormatUtil.printExceptionLog(bean, type)
        }
        val app = GlobalParams.application
        // A log id stored by recordImportantInfo for this path replaces the adapter's, tying the
        // re-report to the first report.
        val reportedLogID = SharedPreferencesUtils.getInstance(app).get(logPath, "") as String
        if (reportedLogID.isNotEmpty()) {
            bean["log_id"] = reportedLogID
        }
        if (GlobalParams.isEnableCrashReReport) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val pid = bean["pid"]
                val logID = bean["log_id"]
                // The exit-info check needs both pid and log_id; on Android 11+ it may also
                // suppress a report whose exit record is not an effective crash, but it never
                // clears an existing suppression.
                if (!logID.isNullOrEmpty() && !pid.isNullOrEmpty()) {
                    try {
                        val exitInfo = CIAAppUtil.getRelatedPidApplicationExitInfo(GlobalParams.application, pid.toInt())
                        if (!ignoreForbidNoStackReReport) {
                            ignoreForbidNoStackReReport = !CIAAppUtil.isEffectiveAppCrash(exitInfo)
                        }
                        StaticsUtil.trackExitInfoEvent(logID, exitInfo)
                    } catch (e: Throwable) {
                    }
                }
            }
            if (!ignoreForbidNoStackReReport) {
                UploadUtil.trackEventMap(eventId, bean)
            }
        }
        // ReReportCrash捕获的数据的统计
        if (GlobalParams.isEnableCrashReReportStatics) {
            UploadUtil.trackEventMap("appcia_re_report_statics_detail", bean)
        }
    }

    override fun upload() {
        val bean = mUploadBean
        val type = mCrashType
        // Rejection happens before callbacks, so a closed type notifies no callback and sends
        // nothing.
        if (bean == null || isCloseReport(type)) {
            AppCIALog.e("MtCrashCollector", "crash upload is rejected")
            return
        }
        // Callbacks hear of the crash before the event is tracked.
        notifyCrashHandleCallback(bean, type)
        val eventId = MTCrashInfoFactory.getUploadEventId(type)
        if (GlobalParams.debug) {
            ExceptionLogFormatUtil.printExceptionLog(bean, type)
        }
        MTCrashTypes.handleType(type = type, callback = object : MTCrashTypes.TypeCallback<Unit> {
            override fun onANR() {
                // Most crash types get the storage type added before tracking; unknown and error
                // reports are sent without it.
                bean["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(eventId, bean)
                //上报结束后删除tombstone文件
                MtTombstoneDeleteManager.deleteTombstone(mLogPath)
                // If the process's ANR state check fails, the adapter may rewrite the ANR message,
                // and the same event is then sent a second time with the changed map.
                if (!MTAnrInfoAdapter.checkProcessAnrState(bean)) {
                    val isUpdate: Boolean = MTAnrInfoAdapter.tryUpdateAnrMapMessage(bean)
                    if (isUpdate) {
                        UploadUtil.trackEventMap(eventId, bean)
                    }
                }
            }

            override fun onUnknown() {
                UploadUtil.trackEventMap(eventId, bean)
            }

            override fun onJavaCrash() {
                bean["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(eventId, bean)
            }

            override fun onNativeCrash() {
                bean["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(eventId, bean)
            }

            override fun onJavaOOM() {
                bean["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(eventId, bean)
                //上报结束后删除tombstone文件
                MtTombstoneDeleteManager.deleteTombstone(mLogPath)
                /* java堆裁剪 */
                if (GlobalParams.enableDumpCropHprof) {
                    dumpCropHprof(bean)
                }
            }

            override fun onNativeOOM() {
                bean["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(eventId, bean)
            }

            override fun onError() {
                UploadUtil.trackEventMap(eventId, bean)
            }

        })
    }


    internal fun dumpCropHprof(bean: Map<String, String>) {
        val cropHprofCacheInfoBean = MtCropHprofCacheInfoBean()
        // A missing crash_time becomes -1, and that value is also the key passed to recordOOMInfo.
        cropHprofCacheInfoBean.crashTime = bean["crash_time"]?.toLong() ?: -1L
        cropHprofCacheInfoBean.logId = bean["log_id"] ?: ""
        // The OOM info is recorded before the dump, and upload() runs after dumpCropHprof returns.
        MtCropHprofManager.recordOOMInfo(cropHprofCacheInfoBean.crashTime.toString(), GsonHelper.toString(
                cropHprofCacheInfoBean))
        MtCropHprofManager.dumpCropHprof(cropHprofCacheInfoBean.crashTime, cropHprofCacheInfoBean.isCropEnabledWhenDump)
        MtCropHprofManager.upload()
    }
}
