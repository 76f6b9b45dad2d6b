/*
 * Measures the app's disk usage and turns it into a disk_occupy metric report. Automatic
 * collection starts 15 seconds after onInit and applies overrides from the control state. It then
 * waits for an idle main-thread queue and makes one sampled run on the disk collect thread. The
 * inspector callback stores the sizes in volatile fields and tells the secretary that collection
 * finished. App-triggered uploads store fresh sizes under another upload type, while isReady gates
 * report and lastUploadFinish closes that gate until an app-triggered upload reopens it.
 */
package com.renvozo.library.appcia.diskspace

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIADiskCollectThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.Secretary
import com.renvozo.library.appcia.base.service.IDiskSpaceService
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.diskspace.collect.CacheDiskCollectUtils
import com.renvozo.library.appcia.diskspace.packsize.AppPackageInspector
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * The size limits autoMinDls and autoMaxDls are in MB and stay nullable. A null limit is sent to
 * the inspector as INVALID_LIMIT_SIZE bytes.
 */
internal class DiskSpaceOfficer(
    private val context: Context,
    initConfig: Any,
    private val secretary: Secretary?,
    private var autoDiscSpaceSW: Boolean,
    private var autoMinDls: Long?,
    private var autoMaxDls: Long?,
    private var autoPathDepth: Int?,
    private var diskSpaceSampleRate: Int,
    private var dskNum: Int?,
    private var dskDp: Int?,
    private var dskTh: Long?,
    private var diskSpaceInterval: Int?
) :
    ApmReport<Any>(initConfig), IDiskSpaceService,
    MessageQueue.IdleHandler, ActivityTaskDetective.ActivityStateChangeListener {


    /**
     * The static helpers take the officer explicitly and act on its state.
     */
    companion object {
        /**
         * This is 2^20, so dividing by it turns bytes into MB and multiplying turns MB into bytes.
         */
        private const val BYTE_2_MB = 1048576
        private const val UPLOAD_TYPE_SDK = 1
        private const val UPLOAD_TYPE_APP_ABNORMAL = 2
        private const val UPLOAD_TYPE_APP_NORMAL = 3
        private const val INVALID_LIMIT_SIZE = -1L
        /**
         * Delay in milliseconds before automatic collection is armed after onInit.
         */
        private const val DELAY_DISK_SPACE_COLLECT = 15000L

        private fun addAsMainIdleHandler(officer: DiskSpaceOfficer) {
            Looper.myQueue().addIdleHandler(officer)
        }

        private fun startDiskCollect(officer: DiskSpaceOfficer) {
            officer.callDiskSpaceIdleHandlerCollect()
        }

        /**
         * This runs on the disk collect thread. Defaults apply when a setting is null: depth 4,
         * threshold 20480, count 3, interval 24, path depth 0.
         */
        private fun collectDocuments(officer: DiskSpaceOfficer) {
            officer.apply {
                AppPackageInspector.collectDocumentsInfo(
                    context, object : AppPackageInspector.AppSizeCallback {
                        override fun onAppSize(
                            appAppSize: Long,
                            dataAppSize: Long,
                            cacheSize: Long,
                            documentList: HashMap<String, Long>
                        ) {
                            // These writes go to volatile fields so that report, on another
                            // thread, sees the new sizes.
                            collectAppSize = appAppSize
                            collectDataSize = dataAppSize
                            collectCacheSize = cacheSize
                            collectDocumentList = documentList ?: HashMap(0)
                            // Marks the data as SDK-collected, so report records the "ssdlt"
                            // timestamp.
                            uploadType = UPLOAD_TYPE_SDK
                            AppCIALog.d1(
                                "DSO",
                                "app:${collectAppSize}, data:${collectDataSize}, cache:${collectCacheSize}"
                            )
                            secretary?.finishCollected()
                        }

                        override fun onFailure(e: java.lang.Exception?) {
                            AppCIALog.w("DSO", e, "can't get the app size now!")

                            // Clearing the flag lets a later callDiskSpaceIdleHandlerCollect
                            // register the idle handler again.
                            isCollected.set(false)
                        }
                    }, null,
                    getUnNullSizeValueMBtoB(autoMinDls),
                    getUnNullSizeValueMBtoB(autoMaxDls),
                    autoPathDepth ?: 0,
                    dskDp ?: 4,
                    dskTh ?: 20480L,
                    dskNum ?: 3,
                    diskSpaceInterval ?: 24
                )
            }
        }
    }

    /**
     * For example, 5 MB becomes 5 * 1048576 = 5242880 bytes, and null becomes -1.
     */
    private fun getUnNullSizeValueMBtoB(unNullSizeValue: Long?): Long {
        return if (unNullSizeValue != null) {
            unNullSizeValue * BYTE_2_MB
        } else {
            INVALID_LIMIT_SIZE
        }
    }

    /**
     * Math.random() is in [0, 1), so a rate of 100 always passes and 0 never does. A rate of 30
     * passes about 30% of the time.
     */
    private fun isEnableCollect(): Boolean {
        return diskSpaceSampleRate > ((Math.random()) * 100)
    }

    @Volatile
    private var collectAppSize = 0L
    @Volatile
    private var collectDataSize = 0L
    @Volatile
    private var collectCacheSize = 0L
    @Volatile
    private var collectDocumentList: HashMap<String, Long> = HashMap(0)

    /**
     * 是否已经执行磁盘空间收集
     */
    private val isCollected = AtomicBoolean(false)
    /**
     * Set by lastUploadFinish and cleared only by the app-triggered uploads.
     */
    private val upLoadFinished = AtomicBoolean(false)
    @Volatile
    private var uploadType = UPLOAD_TYPE_SDK
    /**
     * Sizes are in MB and cache is excluded. With dskTh 20480, app 15000 + data 6000 = 21000
     * exceeds it and fires onTopDocumentFinish.
     */
    private fun triggerDocumentCallback(appSizeMB: Double, dataAppSizeMB: Double) {
        if (appSizeMB + dataAppSizeMB > (dskTh ?: 0)) {
            mCollectDiskCallback?.onTopDocumentFinish()
        } else {
            mCollectDiskCallback?.onDocumentFinish()
        }
    }

    override fun onInit(context: Context, controlState: MTControlState) {
        // Posts to the main looper, so the collect request runs on the main thread 15 s later.
        Handler(Looper.getMainLooper()).postDelayed({
            startDiskCollect(this)
        }, DELAY_DISK_SPACE_COLLECT)
    }

    override fun callDiskSpaceIdleHandlerCollect(state: MTControlState?) {
        // With no state the current switch stays; otherwise the state decides, given the current
        // value as fallback.
        autoDiscSpaceSW = state?.discSpaceSW(autoDiscSpaceSW) ?: autoDiscSpaceSW
        if (!autoDiscSpaceSW) return//the switch of detect auto disk space config is off 不收集
        // Once armed, later calls return early. If the sample check in queueIdle then fails, no
        // further automatic run happens.
        if (isCollected.get()) return//开始收集 不重复采集
        state?.run {
            // Each state getter gets the current value or a default. A null result keeps the field
            // unchanged.
            discSpaceMinDls(autoMinDls ?: 5)?.let { autoMinDls = it }
            discSpaceMaxDls(autoMaxDls ?: 1048576)?.let { autoMaxDls = it }
            discSpaceFilePath(autoPathDepth ?: 2)?.let { autoPathDepth = it }

            dskNum(dskNum ?: 3)?.let { dskNum = it }
            dskDp(dskDp ?: 4)?.let { dskDp = it }
            dskTh(dskTh ?: 20480)?.let { dskTh = it }
            // The sample rate is taken from the state as is, without a null check.
            diskSpaceSampleRate = diskSpaceSampleRate(diskSpaceSampleRate)
            discSpaceInterval(diskSpaceInterval ?: 24)?.let { diskSpaceInterval = it }
        }
        // The flag is set before registering, so a second call made while waiting for idle does
        // not add the handler twice.
        isCollected.set(true)
        Looper.getMainLooper().queue.addIdleHandler(this)
    }

    /**
     * Uses the configured limits converted to bytes and no target path.
     */
    override fun getAppDiskInfo(callback: IDiskSpaceService.AppSizeCallback) {
        getAppDiskInfo(
            null, getUnNullSizeValueMBtoB(autoMinDls), getUnNullSizeValueMBtoB(
                autoMaxDls
            ), autoPathDepth ?: 0, callback
        )
    }

    override fun getName(): String {
        return "Disk"
    }

    /**
     * Requires collection to have been armed, no finished upload since the last refresh, and at
     * least one non-zero size. App-triggered uploads do not set isCollected.
     */
    override fun isReady(): Boolean {
        //防止上报无意义的数据
        return !upLoadFinished.get() && isCollected.get() && (collectAppSize > 0 || collectDataSize > 0 || collectCacheSize > 0)
    }

    override fun lastUploadFinish() {
        upLoadFinished.set(true)
    }

    /**
     * The label holds the trigger type. The metric holds MB sizes, per-document MB strings and the
     * exceed flag.
     */
    override fun report(): JSONObject {
        val disk = JSONObject()
        disk.put(ApmReport.BODY_INFO_NAME, "disk_occupy")
        disk.put(ApmReport.BODY_INFO_CATEGORY, "metric")
        val diskActions = JSONArray()


        //metric对象基本结构
        val diskActionsObj = JSONObject()
        val diskActionObjLabel = JSONObject()
        //label值
        diskActionObjLabel.put("event_source", 1)
        //sdk版本号
        diskActionObjLabel.put(
            "sdk_version", "5005005"
        )
        //此次采集的触发方式
        diskActionObjLabel.put("function", uploadType)
        val diskActionObjMetric = JSONObject()

        // For example, 3145728 bytes gives 3.0 MB. The total uses app plus data and leaves cache
        // out.
        val appSizeMB = collectAppSize * 1.0 / BYTE_2_MB
        val sdSizeMB = collectDataSize * 1.0 / BYTE_2_MB
        val cacheSizeMB = collectCacheSize * 1.0 / BYTE_2_MB
        val allSizeMB = (collectAppSize + collectDataSize) * 1.0 / BYTE_2_MB
        //指定结构填充metric内容即可
        diskActionObjMetric.put(
            "packaing_size", appSizeMB
        )
        diskActionObjMetric.put(
            "file_size", sdSizeMB
        )
        diskActionObjMetric.put(
            "cache_size", cacheSizeMB
        )
        //自定义实现 磁盘总空间的值
        diskActionObjMetric.put(
            "disk_occupy_size", allSizeMB
        )

        //文档列表
        //指定结构填充metric内容即可
        val diskActionObjDocumentMetric = JSONObject()
        // Values are strings with three decimals, a dot separator and ASCII digits; 1572864 bytes gives
        // "1.500".
        for ((key, value) in collectDocumentList) {
            val documentSizeMb = value * 1.0
            val valueStr = String.format(Locale.ROOT, "%.3f", documentSizeMb / BYTE_2_MB)
            diskActionObjDocumentMetric.put(key, valueStr)
        }
        diskActionObjMetric.put(
            "document_list", diskActionObjDocumentMetric
        )

        //本次磁盘包超限上报拦截
        val enableReport = AppPackageInspector.getDiskLimitExceed()
        diskActionObjMetric.put(
            "report_pkg_exceeded", if (enableReport) 1 else 0
        )
        // The flag is cleared right after reading, so each exceed is reported at most once.
        AppPackageInspector.setDiskLimitExceed(false)
        AppCIALog.d1("DSO", "" + diskActionObjDocumentMetric)
        //各个指标数据
        if (uploadType == UPLOAD_TYPE_SDK) {//上报结束记录上报成功时间
            // Only SDK-triggered reports record this timestamp; the app-triggered types add
            // is_callback instead.
            SharedPreferencesUtils.getInstance(context)
                .put("ssdlt", System.currentTimeMillis())
        } else if (uploadType == UPLOAD_TYPE_APP_ABNORMAL) {//列表异常
            diskActionObjMetric.put("is_callback", "1")
        } else if (uploadType == UPLOAD_TYPE_APP_NORMAL) {
            diskActionObjMetric.put("is_callback", "2")
        }

        //封装
        diskActions.put(diskActionsObj)
        // The object is already in the array, but the array holds a reference, so these later puts
        // still appear in the output.
        diskActionsObj.put(ApmReport.BODY_INFO_ACTIONS_LABEL, diskActionObjLabel)
        diskActionsObj.put(ApmReport.BODY_INFO_ACTIONS_METRIC, diskActionObjMetric)

        disk.put(ApmReport.BODY_INFO_ACTIONS, diskActions)
        // Fires the document callback after the report is built, using the same MB values.
        triggerDocumentCallback(appSizeMB, sdSizeMB)
        AppCIALog.d1("DSO", "report over")
        return disk
    }

    /**
     * Sets a static limit, so it affects every user of CacheDiskCollectUtils.
     */
    override fun setCacheMaxNode(maxNode: Int) {
        CacheDiskCollectUtils.setMaxNodeCount(maxNode)
    }

    private var mCollectDiskCallback: IDiskSpaceService.CollectDiskCallback? = null
    /**
     * There is a single slot, so a new callback replaces the previous one.
     */
    override fun setCollectDiskCallback(callback: IDiskSpaceService.CollectDiskCallback) {
        mCollectDiskCallback = callback
    }

    override fun uploadDiskInfo2APM() {
        uploadDiskInfo2APM(
            null,
            getUnNullSizeValueMBtoB(autoMinDls),
            getUnNullSizeValueMBtoB(autoMaxDls),
            autoPathDepth ?: 0
        )
    }

    /**
     * Refreshes the sizes with no target path, zero limits and zero depth, then reports them as a
     * normal app-triggered upload.
     */
    override fun uploadDiskSummaryInfo2APM() {
        AppPackageInspector.getAppSize(context, object : AppPackageInspector.AppSizeCallback {
            override fun onAppSize(
                appAppSize: Long,
                dataAppSize: Long,
                cacheSize: Long,
                documentList: HashMap<String, Long>
            ) {
                collectAppSize = appAppSize
                collectDataSize = dataAppSize
                collectCacheSize = cacheSize
                collectDocumentList = documentList!!
                uploadType = UPLOAD_TYPE_APP_NORMAL
                // Reopens the isReady gate that lastUploadFinish closed.
                upLoadFinished.set(false)
                secretary?.appUploadData()
            }

            override fun onFailure(e: java.lang.Exception?) {
                AppCIALog.w("DSO", e, "can't get the app size now!")
            }
        }, false, null, 0L, 0L, 0, false, diskSpaceInterval ?: 24)
    }

    /**
     * Same flow as the summary upload, but with caller-given limits in bytes and the abnormal
     * upload type.
     */
    override fun uploadDiskInfo2APM(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int
    ) {
        AppPackageInspector.getAppSize(context, object : AppPackageInspector.AppSizeCallback {
            override fun onAppSize(
                appAppSize: Long,
                dataAppSize: Long,
                cacheSize: Long,
                documentList: HashMap<String, Long>
            ) {
                collectAppSize = appAppSize
                collectDataSize = dataAppSize
                collectCacheSize = cacheSize
                collectDocumentList = documentList!!
                uploadType = UPLOAD_TYPE_APP_ABNORMAL
                upLoadFinished.set(false)
                secretary?.appUploadData()
            }

            override fun onFailure(e: java.lang.Exception?) {
                AppCIALog.w("DSO", e, "can't get the app size now!")
            }
        }, false, targetFilePath, minDlsInByte, maxDlsInByte, pathDepth, diskSpaceInterval ?: 24)
    }

    /**
     * Passes the caller's callback straight through and leaves the officer's stored sizes and
     * report state untouched.
     */
    override fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: IDiskSpaceService.AppSizeCallback
    ) {
        AppPackageInspector.getAppSize(
                context,
                callback,
                false,
                targetFilePath,
                minDlsInByte,
                maxDlsInByte,
                pathDepth,
                diskSpaceInterval ?: 24)
    }

    /**
     * Runs on the main thread once its queue goes idle. It hands the heavy scan to the disk
     * collect thread.
     */
    override fun queueIdle(): Boolean {
        if (isEnableCollect()) {//满足采样率
            safeCallAppCIADiskCollectThread {
                collectDocuments(this@DiskSpaceOfficer)
            }
        }
        // Returning false removes the handler, so each registration triggers at most one sampled
        // run.
        return false
    }

    override fun onAppVisible() {

    }

    override fun onAppInvisible() {}

}
