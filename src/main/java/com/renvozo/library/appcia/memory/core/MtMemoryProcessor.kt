/*
 * Samples process memory on two fixed-rate schedules and stores the samples for upload. init keeps
 * the config and two storages, registers this object as the memory monitor service, then lets
 * initMemoryMonitor decide by sampling whether to run at all. The loop task uploads leftover data
 * once, collects a record, appends it to loop storage and hands it to a listener. The optional
 * peak task keeps the highest-RSS records in a bounded priority list that shares its backing list
 * with mMemoryPeakBean, and saves that bean after each insert. Records come from
 * MtMemoryRecordPool and go back through recycle; init must run before anything else, since it
 * sets the lateinit fields.
 */
package com.renvozo.library.appcia.memory.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Parcelable
import com.lingwen.memory.collector.LWMemoryCollector
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.IMemoryMonitorService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.BoundedPriorityListWrap
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.memory.MtMemoryInitConfig
import com.renvozo.library.appcia.memory.MtMemoryLoopListener
import com.renvozo.library.appcia.memory.MtMemoryPeakListener
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.appcia.memory.bean.MtMemoryRecordPool
import com.renvozo.library.appcia.memory.utils.MtMemoryScheduleUtil
import com.renvozo.library.appcia.memory.utils.MtUploadUtil
import memory.MemoryInfoCollector
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * The singleton keeps the init Context in a static field, and this annotation silences the lint
 * warning that causes.
 */
@SuppressLint("StaticFieldLeak")
object MtMemoryProcessor : IMemoryMonitorService {
    /**
     * Fallback peak list capacity, used when the config gives a memoryPeakCacheNum of zero or
     * less.
     */
    private const val DEFAULT_PEAK_MEMORY_LIST_SIZE = 3

    /**
     * Starts true, so the peak task skips every run until updateAppState(false) arrives;
     * getAppState turns it into 1 or 0 on each record.
     */
    private var mIsBackground = true
    private lateinit var mInitConfig: MtMemoryInitConfig
    private lateinit var mContext: Context
    /**
     * Set true only after the sampling check passes; forceCollect, singleTrace and the upload in
     * updateAppState all return early while it is false.
     */
    private var mIsOpenMemoryMonitor = false
    /**
     * Taken when the object is first touched and written into every bean as launch_time.
     */
    private var mLaunchTime = System.currentTimeMillis()
    /**
     * Lets tryUploadOldData act only on its first call, so data left from an earlier run is
     * uploaded at most once.
     */
    private var mIsFirstCollect = true
    private lateinit var mMemoryLoopStorage: MtMemoryStorage
    private lateinit var mMemoryPeakStorage: MtMemoryStorage
    /**
     * Null until peak monitoring starts; it wraps the same LinkedList that
     * mMemoryPeakBean.memory_info holds, so adding through it changes the bean that gets saved.
     */
    private var mMemoryPeakBoundedPriorityList: BoundedPriorityListWrap<MtMemoryBean.MemoryRecord>? =
        null
    private var mMemoryPeakBean: MtMemoryBean? = null
    private var mMemoryPeakCacheNum = DEFAULT_PEAK_MEMORY_LIST_SIZE
    /**
     * lastRssPage of the peak list's last element; once the list is full, a new sample must exceed
     * this to be collected.
     */
    private var mMemoryPeakRssStorageMiniPage = 0L
    /**
     * Computed lazily from the config; a value of 0 means it is computed again on the next peak
     * run.
     */
    private var mMemoryPeakThresholdRssInPage = 0L
    /**
     * Cleared when sampling rejects this launch; every trace entry point returns early while it is
     * false.
     */
    private var mEnableTracePage = true

    /**
     * Loop监控的定时任务 Runnable
     */
    private val mLoopScheduleRunnable = LoopScheduleRunnable()
    private val mPeakScheduleRunnable = PeakScheduleRunnable()

    private fun initMemoryMonitor() {
        MtUploadUtil.trackEvent("appcia_memory_footprint_init")
        // A rejected launch still uploads the previous run's data, turns off page tracing and
        // stores "0" under the m_d key.
        val canSample = onPreCollectVerify()
        if (!canSample) {
            tryUploadOldData(true)
            mEnableTracePage = false
            PreStorageMgr.putStr("m_d", if (mIsOpenMemoryMonitor) "1" else "0")
            return
        }

        // 1.1. 注册 Loop Runnable
        mIsOpenMemoryMonitor = true
        PreStorageMgr.putStr("m_d", if (mIsOpenMemoryMonitor) "1" else "0")
        AppCIALog.d1("MtMemory", "real run m loop monitor")
        mLoopScheduleRunnable.setListener(mInitConfig.memoryLoopListener)
        // Runs in the background because of the device level lookup. On level 2 or lower the cycle
        // is tripled, e.g. 60 s becomes 180 s. The result is written back into mInitConfig, so
        // forceCollect later reuses the longer cycle.
        safeCallAppCIABackgroundThread {
            // 低端机放大轮询周期
            if (mInitConfig.memoryLowDeviceSw) {
                if (DeviceLevelCollector.getDeviceLevel(mContext) <= 2) {
                    mInitConfig.pollingCycle = mInitConfig.pollingCycle * 3
                }
            }
            MtMemoryScheduleUtil.scheduleLoopAtFixedRate(
                mLoopScheduleRunnable,
                mInitConfig.pollingInitDelay.toLong(),
                mInitConfig.pollingCycle,
                TimeUnit.SECONDS
            )
        }

        // 1.2. 如果关闭了峰值监控，则不继续执行
        if (!mInitConfig.enableMemoryPeakMonitor) {
            AppCIALog.d1("MtMemory", "not m-p monitor")
            return
        }
        AppCIALog.d1("MtMemory", "real run m p monitor")
        // 1.3. 注册 Peak Runnable
        val peakData = MtMemoryBean().also {
            fillCommonParams(it)
        }
        val peakDataList = LinkedList<MtMemoryBean.MemoryRecord>()
        peakData.memory_info = peakDataList
        // Keeps at most mMemoryPeakCacheNum records, ordered by MRComparator.
        mMemoryPeakBoundedPriorityList = BoundedPriorityListWrap(
            mMemoryPeakCacheNum,
            peakDataList,
            MRComparator()
        )
        mMemoryPeakBean = peakData
        mPeakScheduleRunnable.setListener(mInitConfig.memoryPeakListener)
        // Same low-end scaling as the loop task, e.g. a 1000 ms peak interval becomes 3000 ms.
        safeCallAppCIABackgroundThread {
            // 低端机放大峰值采集间隔
            if (mInitConfig.memoryLowDeviceSw) {
                if (DeviceLevelCollector.getDeviceLevel(mContext) <= 2) {
                    mInitConfig.memoryPeakTimeIntervalInMS = mInitConfig.memoryPeakTimeIntervalInMS * 3
                }
            }
            MtMemoryScheduleUtil.schedulePeakAtFixedRate(
                mPeakScheduleRunnable,
                mInitConfig.memoryPeakInitDelayInMS,
                mInitConfig.memoryPeakTimeIntervalInMS,
                TimeUnit.MILLISECONDS
            )
        }
    }

    /**
     * If storage reports an error, uploadLoop sends what is stored and re-seeds the storage.
     */
    private fun appendRecord(content: Parcelable) {
        // 存储异常时上传已有的 Loop 数据
        mMemoryLoopStorage.appendRecord(content) {
            uploadLoop()
        }
    }

    /**
     * The loop task uses bucket type 1 and the peak task passes 2. The record comes from the pool,
     * so the caller must recycle it or keep it.
     */
    private fun collectMemory(selectedActivityBucketType: Int = 1): MtMemoryBean.MemoryRecord {
        val record = MtMemoryRecordPool.obtainRecord()
        // 时间戳
        record.time = System.currentTimeMillis()
        // app 前后台
        record.is_background = getAppState()
        // java heap
        record.java_heap = MemoryInfoCollector.getUsedMemory()
        val memoryInfo = MemoryInfoCollector.getMemoryInfo()
        record.dalvik_pss = memoryInfo.getDalvikPss()
        record.graphics = memoryInfo.getGraphics()
        record.code_size = memoryInfo.getCodeSize()
        record.native_pss = memoryInfo.getNativePss()
        record.total_pss = memoryInfo.getTotalPss()
        record.vm_size = MemoryInfoCollector.getVMMemoryInByte()
        // Ratio derived from the java_heap value read just above.
        record.java_heap_rate = MemoryInfoCollector.toMemoryRatio(record.java_heap)
        // 采集当前场景的内存信息
        val sceneMemory = MtSceneMemory.onCollectMemory(
            record.total_pss,
            selectedActivityBucketType,
        )
        // Scene info is computed from this sample's total_pss.
        record.scene_info = sceneMemory
        return record
    }

    /**
     * Fills the fields shared by every record in a bean: total memory, launch time and SDK
     * version.
     */
    private fun fillCommonParams(memoryData: MtMemoryBean) {
        val memoryTotal = MemoryInfoCollector.getMemoryTotalCache(mContext)
        memoryData.memory_total = memoryTotal
        memoryData.launch_time = mLaunchTime
        memoryData.cia_sdk_version = "5.5.0"
    }

    private fun getAppState(): Int {
        return if (mIsBackground) {
            1
        } else {
            0
        }
    }

    /**
     * A whitelisted config always passes. Otherwise Math.random()*100 lies in [0,100), so a rate
     * of 30 passes about 30% of launches, 0 never passes and 100 or more always passes.
     */
    private fun onPreCollectVerify(
    ): Boolean {
        return mInitConfig.isInGidWhiteList ||
                mInitConfig.memorySampleRate > (Math.random() * 100)
    }

    /**
     * 采集到的原始数据
     */
    private fun onSingleCollectMemory(
        tag: String,
        params: Map<String, String>?
    ): MtMemoryBean.MemoryRecord {
        // 内存数据
        val record = MtMemoryRecordPool.obtainRecord().apply {
            // 时间戳
            time = System.currentTimeMillis()
            // app 前后台
            is_background = getAppState()
        }
        // java heap
        record.java_heap = MemoryInfoCollector.getUsedMemory()
        // Same readings as collectMemory; only the scene info differs.
        val memoryInfo = MemoryInfoCollector.getMemoryInfo()
        record.dalvik_pss = memoryInfo.getDalvikPss()
        record.graphics = memoryInfo.getGraphics()
        record.code_size = memoryInfo.getCodeSize()
        record.native_pss = memoryInfo.getNativePss()
        record.total_pss = memoryInfo.getTotalPss()
        record.vm_size = MemoryInfoCollector.getVMMemoryInByte()
        record.java_heap_rate = MemoryInfoCollector.toMemoryRatio(record.java_heap)

        // Holds a single scene record for the given tag and params, not the current scene buckets.
        val sceneMemoryList = mutableListOf<MtMemoryBean.SceneRecord>(
            MtSceneMemory.onSingleMemory(
                tag,
                2,
                params
            )
        )
        record.scene_info = sceneMemoryList
        return record
    }

    /**
     * Clearing alone would drop the common params, so a fresh bean carrying them is appended as
     * the new target for later records.
     */
    private fun resetLoopRecord() {
        mMemoryLoopStorage.resetRecord()
        saveCommonParams()
    }

    private fun saveCommonParams() {
        // 给 mMemoryLoopStorage 记录的 target 设置通用参数，后续 add 的数据将会带上
        val loopData = MtMemoryBean()
        fillCommonParams(loopData)
        appendRecord(loopData)
    }

    /**
     * The flag is cleared right after scheduling, even when the async upload has not run yet.
     * isAsync defers both uploads through MtTrackUtil.preInitActionToDF.
     */
    private fun tryUploadOldData(isAsync: Boolean = true) {
        if (!mIsFirstCollect) {
            return
        }
        if (!isAsync) {
            uploadLoop()
            uploadPeak()
        } else {
            MtTrackUtil.preInitActionToDF {
                uploadLoop()
                uploadPeak()
            }
        }
        mIsFirstCollect = false
    }

    /**
     * Reads before resetting so nothing is lost, and resets even when empty; no event is sent
     * without memory_info entries.
     */
    private fun uploadLoop() {
        val loopUploadData = mMemoryLoopStorage.getRecord()
        resetLoopRecord()
        if (loopUploadData != null && !loopUploadData.memory_info.isNullOrEmpty()) {
            AppCIALog.d1("MtMemory", "upload memory,size:${loopUploadData.memory_info?.size}")
            MtUploadUtil.trackEvent("appcia_mem_info", loopUploadData)
        }
    }

    /**
     * Storage is cleared before upload. Records are numbered in list order, e.g. three entries get
     * order 1, 2 and 3; null entries are skipped and use no number.
     */
    private fun uploadPeak() {
        val peakData = mMemoryPeakStorage.getRecord(false)
        mMemoryPeakStorage.resetRecord()
        if (peakData != null && !peakData.memory_info.isNullOrEmpty()) {
            // 按当前排列顺序编号
            var order = 1
            peakData.memory_info?.forEach {
                if (it != null) {
                    it.order = order
                    order++
                }
            }
            AppCIALog.d1("MtMemory", "upload peak,size: ${peakData.memory_info?.size}")
            MtUploadUtil.trackPeakMemEvent(peakData)
        }
    }

    /**
     * canonicalName is null for anonymous and local classes, so those activities are traced as
     * "unknown". Bucket 1 here pairs with activityLoopEndTrace.
     */
    fun activityLoopBeginTrace(activity: Activity) {
        if (!mEnableTracePage) {
            return
        }
        val canonicalName = activity.javaClass.canonicalName
        MtSceneMemory.beginTraceAsync(1, canonicalName ?: "unknown", 0, null)
    }

    fun activityLoopEndTrace(activity: Activity) {
        if (!mEnableTracePage) {
            return
        }
        val canonicalName = activity.javaClass.canonicalName
        MtSceneMemory.endTrace(1, canonicalName ?: "unknown")
    }

    /**
     * Bucket 2 pairs with activityPeakEndTrace.
     */
    fun activityPeakBeginTrace(activity: Activity) {
        if (!mEnableTracePage) {
            return
        }
        val canonicalName = activity.javaClass.canonicalName
        MtSceneMemory.beginTraceAsync(2, canonicalName ?: "unknown", 0, null)
    }

    fun activityPeakEndTrace(activity: Activity) {
        if (!mEnableTracePage) {
            return
        }
        val canonicalName = activity.javaClass.canonicalName
        MtSceneMemory.endTrace(2, canonicalName ?: "unknown")
    }

    /**
     * Custom tags use bucket 3 and pass 1 where activity traces pass 0.
     */
    override fun beginTrace(tag: String, params: Map<String, String>?) {
        if (!mEnableTracePage) {
            return
        }
        MtSceneMemory.beginTraceAsync(3, tag, 1, params)
    }

    override fun endTrace(tag: String) {
        if (!mEnableTracePage) {
            return
        }
        MtSceneMemory.endTrace(3, tag)
    }

    /**
     * Cancels the running loop schedule and starts it again with zero delay, so one run happens at
     * once and the period restarts from now.
     */
    override fun forceCollect() {
        if (!mIsOpenMemoryMonitor) {
            return
        }
        // 取消当前任务
        val cancelResult = MtMemoryScheduleUtil.cancelLoopSchedule()
        AppCIALog.d1("MtMemory", "forceCollect, cancel schedule task:$cancelResult")
        // 立即执行一次任务
        MtMemoryScheduleUtil.scheduleLoopAtFixedRate(
            mLoopScheduleRunnable,
            0,
            mInitConfig.pollingCycle,
            TimeUnit.SECONDS
        )
    }

    /**
     * Must be the first call. A memoryPeakCacheNum of 0 or less falls back to 3. The service is
     * registered before initMemoryMonitor, so it is registered even when sampling rejects the
     * launch.
     */
    fun init(initConfig: MtMemoryInitConfig) {
        AppCIALog.d1("MtMemory", "init m-monitor config")
        mContext = initConfig.context
        mInitConfig = initConfig
        mMemoryPeakCacheNum = if (initConfig.memoryPeakCacheNum > 0) {
            mInitConfig.memoryPeakCacheNum
        } else {
            DEFAULT_PEAK_MEMORY_LIST_SIZE
        }
        mMemoryLoopStorage = MtMemoryStorage(initConfig.context)
        mMemoryPeakStorage =
            MtMemoryStorage(initConfig.context, "lw_mpr")
        MtCIAServiceManager.registerService("MEMORY_MONITOR_SERVICE", this)
        initMemoryMonitor()
    }

    override fun isOpenMemoryMonitor(): Boolean {
        return mIsOpenMemoryMonitor
    }

    fun setEnableTracePage(enable: Boolean) {
        mEnableTracePage = enable
    }

    /**
     * Collection and append run off the calling thread; the record goes back to the pool once it
     * has been appended.
     */
    override fun singleTrace(tag: String, params: Map<String, String>?) {
        if (!mIsOpenMemoryMonitor) {
            return
        }
        safeCallAppCIABackgroundThread {
            onSingleCollectMemory(tag, params).also {
                appendRecord(it)
                it.recycle()
            }
        }
    }

    /**
     * The state is stored even when the monitor is off; each call with the monitor on flushes loop
     * data.
     */
    fun updateAppState(isBackground: Boolean) {
        // 1. 更新前后台状态
        mIsBackground = isBackground
        // 2. 如果内存开关没开，不需要执行其他更新逻辑
        if (!mIsOpenMemoryMonitor) {
            return
        }
        // 3. 上传 Loop 数据
        safeCallAppCIABackgroundThread {
            uploadLoop()
        }
    }

    /**
     * 执行 Loop 监控任务
     */
    class LoopScheduleRunnable : Runnable {
        /**
         * Loop Runnable 的内存采集回溯函数
         */
        private var mLooperListener: MtMemoryLoopListener? = null

        /**
         * Catches every Throwable and logs it, so no exception leaves run.
         */
        override fun run() {
            try {
                // 尝试上传旧数据
                tryUploadOldData()
                // 采集内存
                val memoryData = collectMemory()
                // 持久化内存数据
                appendRecord(memoryData)
                // 内存采集回溯
                mLooperListener?.onCollectLoopMemory(memoryData)
                // The listener receives the record before it is recycled, so it must not keep the
                // reference.
                memoryData.recycle()
            } catch (e: Throwable) {
                AppCIALog.w1("MtMemory", e.toString())
            }
        }

        fun setListener(looperListener: MtMemoryLoopListener?) {
            mLooperListener = looperListener
        }
    }

    class PeakScheduleRunnable : Runnable {
        /**
         * Peak Runnable 的内存采集回溯函数
         */
        private var mPeakListener: MtMemoryPeakListener? = null

        /**
         * Runs only in the foreground. The threshold is the config's MB value times mbToPage pages
         * per MB; a negative product is clamped to 0, which lets every sample through.
         */
        override fun run() {
            if (mIsBackground) {
                return
            }
            // 检查内存水位，是否采集，这里不做缓存，确保每次都有最新的数据
            val nowRss = MemoryInfoCollector.getVMRSSMemoryInPage()
            // 首次计算峰值阈值（页）
            if (mMemoryPeakThresholdRssInPage <= 0L) {
                mMemoryPeakThresholdRssInPage =
                    mInitConfig.memoryPeakThresholdRssInMS.toLong() * LWMemoryCollector.mbToPage
                if (mMemoryPeakThresholdRssInPage <= 0L) {
                    mMemoryPeakThresholdRssInPage = 0
                }
            }
            // Below the threshold no record is collected.
            if (mMemoryPeakThresholdRssInPage > nowRss) {
                return
            }
            val peakBoundedPriorityList =
                mMemoryPeakBoundedPriorityList
            if (peakBoundedPriorityList == null) {
                AppCIALog.e1("MtMemory", "fatal error! m-p array null")
                return
            }

            // 1. 队列未满时直接采集
            if (peakBoundedPriorityList.origin.size < mMemoryPeakCacheNum) {
                toRealCollectPeakMemoryData(peakBoundedPriorityList, nowRss)
                return
            }
            // 2. 比较当前内存和峰值大小
            if (nowRss > mMemoryPeakRssStorageMiniPage) {
                toRealCollectPeakMemoryData(peakBoundedPriorityList, nowRss)
            }
        }

        /**
         * 真实采集高峰内存数据，采集的是峰值数据，所以需要依赖外围先排除峰值
         *
         * @param list 缓存队列
         * @param rssPage 原来采集的页数
         */
        private fun toRealCollectPeakMemoryData(
            list: BoundedPriorityListWrap<MtMemoryBean.MemoryRecord>,
            rssPage: Long
        ) {
            // lastRssPage keeps the RSS that passed the gate, and the entry bar is later read from
            // it.
            val nowMemory = collectMemory(2)
            nowMemory.lastRssPage = rssPage
            // addEx returns a pair: whether the record was inserted, and any element pushed out.
            val addResult = list.addEx(nowMemory)
            if (!addResult.first) {
                // 无法入队，则需要释放
                nowMemory.recycle()
                return
            }

            // 1. 在后台线程更新并保存峰值
            safeCallAppCIABackgroundThread {
                // 比较，更新峰值
                mMemoryPeakRssStorageMiniPage =
                    mMemoryPeakBoundedPriorityList?.origin?.peekLast()?.lastRssPage ?: 0

                // The whole bean, with its shared list, is saved after each insert. On overflow
                // both the bean and the wrapper get a new empty list, which drops every stored
                // peak.
                mMemoryPeakBean?.also {
                    mMemoryPeakStorage.saveRecord(it) {
                        // Peak 数据溢出时清空并重建队列
                        AppCIALog.e1("MtMemory", "unknown error! peak data over-flow! clear all")
                        val peakDataList = LinkedList<MtMemoryBean.MemoryRecord>()
                        it.memory_info = peakDataList
                        mMemoryPeakBoundedPriorityList = BoundedPriorityListWrap(
                            mMemoryPeakCacheNum,
                            peakDataList,
                            MRComparator()
                        )
                    }
                }

                // Gets the new record and the current list on the background thread.
                mPeakListener?.onUpdatePeakMemory(
                    nowMemory,
                    list.origin
                )
            }
            // 2. 入队成功，被挤出的记录回收复用
            val reusable = addResult.second
            // Only the pushed-out record is recycled; nowMemory stays in the list.
            if (reusable is MtMemoryBean.MemoryRecord) {
                reusable.recycle()
            }
        }

        fun setListener(peakListener: MtMemoryPeakListener?) {
            mPeakListener = peakListener
        }
    }
}
