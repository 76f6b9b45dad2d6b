/*
 * Captures the main thread's stack as text, but only after passing several gates: the app must be
 * foreground or recently backgrounded, the minimum interval since the last dump must have passed,
 * no debugger may be involved, and the VM must not look busy. Each dump that passes is counted and
 * noted in a ring of up to 100 time/source lines. trackDumpStackLog sends that count and ring as
 * one analytics event; once the flag is set, later calls send nothing.
 */
package com.renvozo.library.appcia.base.collect

import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.datafinder.MTDataFinder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

internal object MtDumpStack {

    private const val TAG = "MtDumpStack"
    private val mSimpleDateHasMs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    private var mLastDumpStackTime: Long = 0L
    /**
     * Minimum gap in ms between dumps, changed through setDumpStackInternal.
     */
    private var mDumpStackInternal: Int = 1000

    private var mEnableCustomDumpStack = false
    /**
     * Background grace period used when appStartState is -1.
     */
    private var mBackgroundDumpStackThreshold: Long = 5000L

    private const val MAX_START_ACTIVITY_SHOW_TIME_SPAN_IN_MS = 5000L

    private var mDumpStackLogList = LinkedList<String>()

    @Volatile
    private var isReported = false

    private fun formatTime(timeStamp: Long): String {
        return mSimpleDateHasMs.format(Date(timeStamp))
    }

    private fun readStackLog(): String {
        val sb = StringBuilder()
        for (log in mDumpStackLogList) {
            sb.append(log)
        }
        return sb.toString()
    }

    private fun saveDumpStackLog(source: String) {
        // Full at 100 entries, so the head (oldest) is removed before appending.
        if (mDumpStackLogList.size == 100) {
            mDumpStackLogList.pop()
        }

        val log = "t:${formatTime(System.currentTimeMillis())}, src:$source\n"
        mDumpStackLogList.add(log)
    }

    /**
     * Counts dumps that got past every gate.
     */
    private var mCount = 0

    fun setDumpStackInternal(internal: Int, backgroundDumpStackThreshold: Long = MAX_START_ACTIVITY_SHOW_TIME_SPAN_IN_MS) {
        mDumpStackInternal = internal
        mBackgroundDumpStackThreshold = backgroundDumpStackThreshold
    }

    fun canCollectStack (): Boolean {
        val monitor = MTActivityMonitor

        // Example: backgrounded at elapsed 10000 with a 5000 ms threshold allows collection until
        // 14999; when appStartState is not -1 the grace is only 500 ms.
        return if (monitor.isApplicationForeground) {
            true
        } else if (monitor.appStartState != -1) {
            // 退到后台后的短时间内仍允许采集
            (SystemClock.elapsedRealtime() < monitor.enterBackgroundElapsedRealTime + 500)
        } else {
            (SystemClock.elapsedRealtime() < monitor.enterBackgroundElapsedRealTime + mBackgroundDumpStackThreshold)
        }
    }

    fun enableCustomDumpStack(enable: Boolean) {
        mEnableCustomDumpStack = enable
    }

    fun getStackTrace(source: String): String {
        return getStackTrace(source, StringBuilder(1024))
    }

    fun trackDumpStackLog() {
        val record = "count:$mCount\n".plus(readStackLog())
        trackDumpStackLog(record)
    }

    fun getStackTrace(source: String, cache: StringBuilder): String {
        // This refusal returns a fixed string without touching the cache or the last dump time.
        if (!canCollectStack()) {
            return "can't collect because in background"
        }

        val curTime = SystemClock.uptimeMillis()

        // Example: interval 1000, last dump at 5000, now 5800 gives a refusal; this return is
        // outside the try, so the last dump time is not updated.
        if (curTime - mLastDumpStackTime <= mDumpStackInternal) {
            cache.append("Dump Stack too frequently,the interval is less than $mDumpStackInternal ms.\n")
            return cache.toString()
        }

        // Every path entering the try, including the debugger and busy-VM returns, reaches the
        // finally and restarts the interval.
        try {
            // Fast path for the main case for connected apps.
            if (Debug.waitingForDebugger()) {
                cache.append("stop dump, as connected or waiting for debugger.\n")
                return cache.toString()
            }

            // Fast-path: avoid expensive DumpStack if reading the thread cpu time costs more than 1ms(VM is busy)
            val startWallTime = SystemClock.elapsedRealtimeNanos()
            Debug.threadCpuTimeNanos()
            // Wall time spent on a single CPU-time query; above 1,000,000 ns (1 ms) the dump is
            // skipped.
            val waitTimeNs = (SystemClock.elapsedRealtimeNanos() - startWallTime)

            if (waitTimeNs > 1000000) {
                // indicates the VM is busy, it takes a long time to return cputime/walltime.
                cache.append("stop dump, vm is busy, cputime cost=$waitTimeNs.\n")
                return cache.toString()
            }

            mCount++

            saveDumpStackLog(source)

            // get call stack
            val mightyKitService = MtCIAServiceManager.getMightyKitService()
            // The service's stack reader is used only when custom dumping is enabled and the
            // service exists and reports successful init; otherwise Thread.stackTrace is used.
            val stackTraceElements = if (mEnableCustomDumpStack && mightyKitService != null && mightyKitService.isInitSuccess()) {
                mightyKitService.getStackTraceElement(Looper.getMainLooper().thread)
            } else {
                Looper.getMainLooper().thread.stackTrace
            }

            if (stackTraceElements.isEmpty()) {
                cache.append("Thread does not have stack trace.\n")
            } else {
                for (traceElement in stackTraceElements) {
                    cache.append("  at $traceElement\n")
                }
            }
            return cache.toString()
        } catch (e: Throwable) {
            cache.append("getStackTrace() encountered:\n")
            cache.append(e.message)
            cache.append("\n")
            AppCIALog.d1(TAG, e.toString())
        } finally {
            mLastDumpStackTime = curTime
        }
        return cache.toString()
    }

    private fun trackDumpStackLog(log: String) {
        if (log.isEmpty()) {
            return
        }

        if (isReported) {
            return
        }

        isReported = true

        // Sends the text as the single dumpStackLog parameter of the appcia_stack_log event.
        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_stack_log",
            103,
            *arrayOf(EventParam.Param("dumpStackLog", log))
        )
    }
}
