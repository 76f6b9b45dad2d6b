/*
 * Detects main-thread stalls and reports them with recent thread stacks. A Choreographer frame
 * callback measures the gap between consecutive frames. When a gap exceeds anrTime, it hands off
 * to a background upload that builds ANR info and sends it as an "appcia_slow_method" event.
 * Separately, start() schedules stackSamplingRunnable every stackSamplingTime nanoseconds to save
 * all thread stacks through loopFileHelper. The two paths share pauseStackSampleLoop and
 * checkStackSampleLoop under this object's lock, so sampling skips while an upload reads the saved
 * stacks. Choreographer work goes through safeCallChoreographerInMainThread, which queues
 * runnables until the Choreographer has been initialized on a temporary thread.
 */
package com.renvozo.library.appcia.trace.block

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import android.view.Choreographer
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.MtFormatUtil
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.trace.AnrTrace
import com.renvozo.library.appcia.trace.config.TraceGlobalData
import com.renvozo.library.appcia.trace.util.DefaultTraceScheduledUtils
import com.renvozo.library.appcia.trace.util.LogUtils
import com.renvozo.library.appcia.trace.util.LoopFileHelper
import com.renvozo.library.appcia.trace.util.StackUtils
import com.renvozo.library.datafinder.MTDataFinder
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 卡顿监控类
 * 类的用途：用于监控卡顿信息，上报卡顿堆栈
 */
class BlockMonitor {

    companion object {
        private const val TAG = "BlockMonitor"
        /**
         * Key passed to WatchDogThread.getSlowMethodList when collecting slow-method records for a
         * report.
         */
        private const val WATCH_DOG_TAG = "wd_slow_method_tag"

        /**
         * Subdirectory under the app's filesDir where loopFileHelper keeps sampled stack files.
         */
        private const val LOOP_STACK_FILE_DIR = "appcia_trace_floop"
        private const val MIN_STACK_SAMPLING_TIME: Long = 500_000_000L // 500ms 最小采样间隔（纳秒）
    }

    /**
     * 是否准备好
     */
    private var isRun: AtomicBoolean = AtomicBoolean(false)


    /**
     * 是否开启了监控
     */
    private var isStart: Boolean = false

    /**
     * 是否处于后台
     */
    private var isBackground = false

    /**
     * 最近一次的帧回调时间
     */
    @Volatile
    private var lastFrameTimeNanos: Long = 0

    /**
     * 是否是第一次帧回调
     */
    @Volatile
    private var isFirstFrame = true

    /**
     * 已执行上报的次数
     */
    private var reportDataTimes: Int = 0

    /**
     * 卡顿堆栈采样时间间隔 - 单位纳秒
     */
    private val stackSamplingTime: Long

    /**
     * 循环线程是否开始检测
     */
    @Volatile
    private var checkStackSampleLoop: Boolean = false

    /**
     * 循环线程是否暂停
     */
    @Volatile
    private var pauseStackSampleLoop: Boolean = false

    /**
     * Stays null until startThreadSampling creates it on a background thread; the sampler and
     * getAnrInfo both use it.
     */
    private var loopFileHelper: LoopFileHelper? = null


    /**
     * 启动监控时传入的 Context
     */
    private var context: Context? = null

    /**
     * anr 时间(TraceAnr Time)以纳秒为单位
     */
    private val anrTime = TraceGlobalData.traceAnrTime * 1000 * 1000 * 1000L

    /**
     * 初始化Choreographer是否完成
     */
    @Volatile
    private var isChoreographerReady = false
    /**
     * True while a temporary HandlerThread is initializing the Choreographer, so concurrent
     * callers queue their work instead of starting a second thread.
     */
    @Volatile
    private var isStartInitChoreographer = false

    /**
     * Holds runnables that arrive while initialization is pending; it is accessed under
     * synchronization on the list itself, and each entry is run on the main thread once the
     * Choreographer is ready.
     */
    private val waitingChoreographerReadyList = LinkedList<Runnable>()


    init {
        // Spreads the ANR window over the configured sample rate. For example, traceAnrTime 5 s
        // and rate 5 give 1_000_000_000 ns (1 s); rate 20 gives 250 ms, which is raised to the 500
        // ms minimum.
        var time = anrTime / TraceGlobalData.supposeStackSampleRate
        stackSamplingTime = if (time <= MIN_STACK_SAMPLING_TIME) MIN_STACK_SAMPLING_TIME else time
        // 子线程初始化一下Choreographer避免子线程中获取Choreographer卡顿
        safeCallChoreographerInMainThread(null)
    }


    /**
     * If the Choreographer is already ready, runs the runnable on the caller's thread. If
     * initialization is in flight, queues the runnable, or runs it at once when readiness flipped
     * before the lock was taken. Otherwise it only starts initialization.
     */
    private fun safeCallChoreographerInMainThread(runnable: Runnable?) {
        if (!isChoreographerReady) {
            if (!isStartInitChoreographer) {
                isStartInitChoreographer = true
                val ht = HandlerThread("mtcia-tmp-cg")
                ht.start()
                Handler(ht.looper).post {
                    // Timing is measured only at debug log level, so uptimeMillis is read only
                    // when the cost will be logged.
                    val isDebugLog: Boolean = AppCIALog.logLevel <= Log.DEBUG
                    val startTime: Long = if (isDebugLog) SystemClock.uptimeMillis() else 0
                    val ch = Choreographer.getInstance()
                    if (ch != null) {
                        isChoreographerReady = true
                        synchronized(waitingChoreographerReadyList) {
                            if (waitingChoreographerReadyList.isNotEmpty()) {
                                // Queued runnables touch the main thread's Choreographer, so they
                                // are replayed on the UI thread rather than on this temporary
                                // thread.
                                ThreadUtils.runOnMainUI(Runnable {
                                    for (i in waitingChoreographerReadyList.indices) {
                                        waitingChoreographerReadyList[i].run()
                                    }
                                    waitingChoreographerReadyList.clear()
                                })
                            }
                        }
                    } else {
                        AppCIALog.d1(TAG, "unknown error choreographer init failure")
                    }
                    // Clearing the flag lets a later call retry when getInstance returned null,
                    // because isChoreographerReady is still false in that case.
                    isStartInitChoreographer = false
                    // The thread's only job was this one init task; quitSafely lets it finish and
                    // then ends its looper.
                    ht.quitSafely()
                    if (isDebugLog) {
                        AppCIALog.d1(TAG, "cg init cost=${SystemClock.uptimeMillis() - startTime}")
                    }
                }
            } else {
                if (runnable != null) {
                    var runNow = false
                    synchronized(waitingChoreographerReadyList) {
                        if (isChoreographerReady) {
                            runNow = true
                        } else {
                            waitingChoreographerReadyList.add(runnable)
                        }
                    }
                    if (runNow) {
                        runnable.run()
                    }
                }
            }
        } else {
            runnable?.run()
        }
    }

    /**
     * 卡顿帧回调
     */
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(currentFrameTimeNanos: Long) {
            if (!isStart) {
                return
            }
            // On the very first callback there is no previous frame, so the gap starts at 0.
            if (lastFrameTimeNanos == 0L) {
                lastFrameTimeNanos = currentFrameTimeNanos
            }
            // 卡顿时长（监控得到的卡顿时长）
            val realBlockTime = currentFrameTimeNanos - lastFrameTimeNanos
            // isFirstFrame is reset by startMonitorFrame while lastFrameTimeNanos is not. This
            // keeps a gap that spans a background period from being reported. Example: anrTime 5 s
            // and frames 6 s apart after the first frame give a report.
            if (realBlockTime > anrTime && !isFirstFrame) {
                uploadMethodData(currentFrameTimeNanos, lastFrameTimeNanos)
                lastFrameTimeNanos = currentFrameTimeNanos
                isFirstFrame = false
                // After a report the callback is not re-posted, so frame checking stops there.
                Choreographer.getInstance().removeFrameCallback(this)
            } else {
                lastFrameTimeNanos = currentFrameTimeNanos
                isFirstFrame = false
                if (TraceGlobalData.traceSwitch) {
                    Choreographer.getInstance().postFrameCallback(this)
                }
            }
        }
    }


    /**
     * 判断是否允许上报数据
     */
    private fun isUpload(): Boolean {
        // Sampling is by percentage. traceReportSampleRate 30 against Math.random()*100, which
        // lies in [0,100), passes about 30% of the time. The whitelist bypasses sampling, but the
        // per-instance count cap still applies.
        val uploadSample = TraceGlobalData.isInGidWhiteList ||
                TraceGlobalData.traceReportSampleRate > Math.random() * 100
        return uploadSample && reportDataTimes < TraceGlobalData.traceReportDataMaxNum
    }


    /**
     * 开启监控
     */
    fun start(context: Context) {
        this.context = context
        // getAndSet makes thread sampling start at most once per instance, even if start is called
        // again.
        if (TraceGlobalData.traceSwitch && !isRun.getAndSet(true)) {
            startThreadSampling()
        }
    }


    /**
     * 开启帧监控
     */
    fun startMonitorFrame() {
        if (TraceGlobalData.traceSwitch) {
            // Re-arming isFirstFrame makes the first gap after a resume ignored. isBackground
            // false lets the stack sampler run again.
            isFirstFrame = true
            isBackground = false
            if (!isStart) {
                isStart = true
                safeCallChoreographerInMainThread(Runnable {
                    Choreographer.getInstance().removeFrameCallback(frameCallback)
                    Choreographer.getInstance().postFrameCallback(frameCallback)
                })

            }
        }
    }

    /**
     * 关闭帧监控
     */
    fun stopMonitorFrame() {
        // Setting isBackground makes stackSamplingRunnable return early while the app is in the
        // background, even though it stays scheduled.
        isBackground = true
        if (isStart) {
            isStart = false
            safeCallChoreographerInMainThread(Runnable {
                Choreographer.getInstance().removeFrameCallback(frameCallback)
            })
        }
    }




    /**
     * 上报主线程卡顿时的 堆栈信息
     */
    private fun uploadMethodData(currentFrameTimeNanos: Long, lastFrameTimeNanos: Long) {
        if (context == null) {
            AppCIALog.d1(TAG, "upload stop ctx is null")
            return
        }
        // The null check above only logs; this line also takes a stable non-null copy of the field
        // for use inside the background block.
        val ctx: Context = context ?: return
        safeCallAppCIABackgroundThread {
            if (!isUpload()) {
                AppCIALog.d1(
                    TAG,
                    "isUpload:false,reportDataTimes:$reportDataTimes,traceReportDataMaxNum:${TraceGlobalData.traceReportDataMaxNum}"
                )
                return@safeCallAppCIABackgroundThread
            }
            // Counted after the sampling check passes and before the payload is built, so an
            // attempt that yields no event still uses up one of traceReportDataMaxNum.
            reportDataTimes += 1
            synchronized(this@BlockMonitor) {
                // Pausing keeps the sampler from writing new stack files while getAnrInfo reads
                // them through loopFileHelper.
                pauseStackSampleLoop = true
            }
            val slowTime = System.currentTimeMillis()
            val slowTimeRealTime = SystemClock.uptimeMillis()

            AnrTrace.appendCustomParams("cia_processName", AppUtil.getCurrentProcessName())
            AnrTrace.appendCustomParams(
                "cia_app_startTime",
                MtFormatUtil.formatTime(BasicConfig.appStartTime)
            )
            AnrTrace.appendCustomParams("cia_slow_time", MtFormatUtil.formatTime(slowTime))
            // Converts the frame gap from ns to ms so slowTime - deviation points to roughly when
            // the stall began. For example, a 6_000_000_000 ns gap gives 6000 ms.
            val deviation = ((currentFrameTimeNanos - lastFrameTimeNanos) / 1000 / 1000).toLong()
            val result: JSONObject? = AnrTrace.getAnrInfo(
                ctx, slowTime - deviation, isBackground, slowTime, slowTimeRealTime, loopFileHelper
            )
            if (result != null && TraceGlobalData.isValidMethodInfo) {
                AppCIALog.d1(TAG, "anr message body size:" + result.toString().length)
                if (AppCIALog.logLevel <= Log.DEBUG) {
                    LogUtils.d((result.toString()))
                }
                // Element 0 of the looper list is sent as the looper message, and element 1 goes
                // into other_info. An empty list yields "" for both.
                val lpMsgList = if (TraceGlobalData.slowMethodLooperSW) {
                    MtCIAServiceManager.getCrashService()?.getLooperMessage(
                        TraceGlobalData.slowMethodLooperOtherInfoSW
                    )
                } else {
                    emptyList()
                }
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_slow_method",
                    EventParam.Param("trace_anr_info", result.toString()),
                    EventParam.Param("trace_looper_message", getElement(lpMsgList, 0)),
                    EventParam.Param(
                        "other_info",
                        assembleOtherInfo(slowTime, getElement(lpMsgList, 1))
                    ),
                    EventParam.Param("build_path", BuildInfoUtils.getBuildPath(ctx, "")),
                    EventParam.Param(
                        "sto_type",
                        StorageUtils.getStorageType()
                    )
                )
            }
            // 解除暂停，如果有多次卡顿，下次进入的时候，可以继续读取
            synchronized(this@BlockMonitor) {
                // Resuming lets the sampler refill the stack files, so a later stall can read
                // fresh stacks.
                pauseStackSampleLoop = false
            }
        }
    }

    private fun getElement(msgList: List<String>?, index: Int): String {
        // Returns "" for a null or empty list, a negative index, or an index past the end. Callers
        // therefore always get a string.
        if (index >= 0 && (msgList != null && msgList.isNotEmpty() && msgList.size > index)) {
            return msgList[index]
        }
        return ""
    }

    /**
     * 组装其它信息
     */
    private fun assembleOtherInfo(slowTime: Long, looperMsg: String): String {
        // Only the activity history is always present. The watchdog record and looper message are
        // added only when non-empty, so empty values are left out of the JSON.
        val otherInfo = HashMap<String, Any>(5)

        val methodList = WatchDogThread.getSlowMethodList(WATCH_DOG_TAG)
        val watchDogWithTimeStamp: String = WatchDogThread.SlowMethodHelper.getSlowMethodRecord(methodList, slowTime)
        if (watchDogWithTimeStamp.isNotEmpty()) {
            otherInfo["anrTrace"] = watchDogWithTimeStamp
        }
        val activityHistory = MTActivityMonitor.getActivityHistory()
        otherInfo["activityHistory"] = activityHistory
        if (looperMsg.isNotEmpty()) {
            otherInfo["trace_looper_message"] = looperMsg
        }
        return GsonHelper.toString(otherInfo)
    }


    /**
     * 开始进行线程采样
     */
    private fun startThreadSampling() {
        // All three switches must be on for sampling to start.
        if (!TraceGlobalData.traceSwitch || !TraceGlobalData.switchThreadSampling || !TraceGlobalData.threadStackSW) {
            AppCIALog.d1(TAG, "ThreadSampling switch off now!")
            return
        }
        // Devices from these manufacturers never start thread sampling.
        when (Build.MANUFACTURER.uppercase(Locale.ROOT)) {
            "HUAWEI", "HUA_WEI", "HONOR" -> {
                AppCIALog.d1(TAG, "HUAWEI brand ，startThreadSampling return")
                return
            }
        }
        // Depends on start() having stored the context first; its filesDir is the root for the
        // stack files.
        val ctx: Context = context ?: run {
            AppCIALog.d1(TAG, "start t-s failure! context is null!")
            return
        }

        safeCallAppCIABackgroundThread {

            // Number of samples covering twice the ANR window. For example, 5 s at 1 s per sample
            // gives 10.
            var maxIndex = (((anrTime / stackSamplingTime).toInt())) * 2 //anrTimeMax时长内的堆栈

            // Samples that fit in traceAnrTimeMax seconds. For example, 8 s at 1 s gives 8;
            // maxIndex 10 ≥ 8 then picks the first branch, giving LoopFileHelper(8, 18, dir).
            var maxIndexFile: Int = ((TraceGlobalData.traceAnrTimeMax * TimeUnit.SECONDS.toNanos(1) / stackSamplingTime).toInt())

            loopFileHelper = if (maxIndex >= maxIndexFile) {
                LoopFileHelper(
                    maxIndexFile, maxIndexFile + 10,
                    "${ctx.filesDir.absolutePath}${File.separator}$LOOP_STACK_FILE_DIR"
                )
            } else if (maxIndex > (maxIndexFile / 2)) {
                LoopFileHelper(
                    maxIndex, maxIndexFile + 5,
                    "${ctx.filesDir.absolutePath}${File.separator}$LOOP_STACK_FILE_DIR"
                )
            } else {
                LoopFileHelper(
                    maxIndex, maxIndexFile,
                    "${ctx.filesDir.absolutePath}${File.separator}$LOOP_STACK_FILE_DIR"
                )
            }

            // Removing any earlier schedule and resetting both flags keeps repeated calls from
            // stacking runnables or starting in a paused state.
            DefaultTraceScheduledUtils.scheduled.remove(stackSamplingRunnable)
            synchronized(this@BlockMonitor) {
                checkStackSampleLoop = false
                pauseStackSampleLoop = false
            }

            // The fixed delay is measured from the end of each run, so a slow stack capture pushes
            // the next sample later instead of overlapping it.
            DefaultTraceScheduledUtils.scheduled.scheduleWithFixedDelay(
                stackSamplingRunnable,
                stackSamplingTime,
                stackSamplingTime,
                TimeUnit.NANOSECONDS
            )
        }
    }

    /**
     * Reports whether start() has passed the traceSwitch check, not whether sampling was actually
     * scheduled.
     */
    fun isReady(): Boolean {
        return isRun.get()
    }


    /**
     * Cancels the periodic sampling task; the stack files and flags are left as they are.
     */
    fun stopThreadSampling() {
        DefaultTraceScheduledUtils.scheduled.remove(stackSamplingRunnable)
    }

    internal val stackSamplingRunnable = Runnable {
        if (isBackground) {
            return@Runnable
        }
        synchronized(this@BlockMonitor) {
            // Skips this tick while an upload holds the pause, or while a previous capture is
            // still marked in progress.
            if (pauseStackSampleLoop || checkStackSampleLoop) {
                AppCIALog.d1(TAG, "last turn not end!")
                return@Runnable
            } else {
                checkStackSampleLoop = true
            }
        }
        if (loopFileHelper == null) {
            AppCIALog.d1(TAG, "Not ready!")
            return@Runnable
        }
        if (AppCIALog.logLevel <= Log.DEBUG) {
            //日志等级不高于Debug(Debug/Verbose)
            val startTime = SystemClock.uptimeMillis()
            // Captures stacks for every thread and saves them with the current time, so getAnrInfo
            // can later match them to the stall window.
            loopFileHelper?.toggleAndSaveFile(StackUtils.getAllStackInfo(), AnrTrace.getCurrentTimeMillis())
            if (AppCIALog.isEnableFrequentlyLog) {
                AppCIALog.d1(TAG, "stack collect cost:${SystemClock.uptimeMillis() - startTime}")
            }
        } else {
            loopFileHelper?.toggleAndSaveFile(StackUtils.getAllStackInfo(), AnrTrace.getCurrentTimeMillis())
        }
        // Clearing the in-progress flag under the lock allows the next scheduled tick to capture
        // again.
        synchronized(this@BlockMonitor) {
            checkStackSampleLoop = false
        }
    }

}
