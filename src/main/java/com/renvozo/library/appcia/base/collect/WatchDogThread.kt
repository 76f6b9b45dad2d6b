/*
 * Runs a background watchdog that posts a probe to the main looper on a fixed schedule and checks
 * how long the pending probe has waited. A wait of 2 to 5 s dumps the stack on every check; 5 to
 * 200 s dumps on exponentially spaced checks. startWatch creates the probe and starts the thread.
 * stopWatch sets the stop flag, interrupts the thread and drops the probe, which ends the loop.
 * setEnable decides whether startWatch does anything and picks a 500 or 1500 ms period.
 * SlowMethodHelper formats collected records relative to an ANR time.
 */
package com.renvozo.library.appcia.base.collect

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.collect.bean.SlowMethodRecord
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import java.util.LinkedList
import kotlin.math.abs

internal object WatchDogThread : Thread("mt_cia_watchdog") {

    private var mRunnable: MainThreadMonitorRunnable? = null
    private var mIsStop = false
    private var TAG = "WatchDogThread"
    private var mIsEnableRecordStack = true

    /**
     * Counter for the long-wait range; reset to 1 whenever the wait is back in 2 to 5 s.
     */
    private var mSampleFactor = 1

    internal var mLowDeviceSw = true

    @Volatile
    private var sleepSpanMs = 500L


    fun getSlowMethodList(tag: String): List<SlowMethodRecord> {
        // Returns records younger than 200 s not yet handed out for this tag, or an empty list
        // before startWatch.
        return mRunnable?.getSlowMethodList(200000L, tag) ?: LinkedList<SlowMethodRecord>()
    }

    override fun run() {
        val startCurTime = SystemClock.elapsedRealtime()

        loop@ while (!mIsStop) {
            try {
                val mHandlerChecker = mRunnable

                // stopWatch nulls the probe, so the loop breaks here even if the stop flag was not
                // yet seen.
                if (mHandlerChecker == null) {
                    AppCIALog.d1(TAG, "Main handler checker is null. Stop thread monitor.")
                    break@loop
                }

                mHandlerChecker.sendTask()

                var shouldRecordStack = false

                if (MtDumpStack.canCollectStack()) {
                    // Because sendTask does not repost while a probe is pending, this is the age
                    // of the still-pending probe.
                    val timeSinceMsgSent = mHandlerChecker.taskWaitingTime()

                    //　［2s, 5s]
                    if (timeSinceMsgSent in 2000..5000) {
                        shouldRecordStack = true
                        mSampleFactor = 1
                        AppCIALog.d1(TAG, "timeSinceMsgSent in [2s, 5s], record stack")

                        // (5s, 200s)
                    } else if (timeSinceMsgSent in 5001..199999) {
                        // The left operand is read before the increment, so the result is n &
                        // (n+1), which is zero when n is 1, 3, 7, 15 and so on; dumps therefore
                        // happen after gaps of 2, 4, then 8 checks.
                        val result = mSampleFactor.and(++mSampleFactor)

                        // 计数到 2 的幂时才记录，记录间隔逐次翻倍
                        shouldRecordStack = (result == 0).also {
                            if (it) {
                                AppCIALog.d1(TAG, "timeSinceMsgSent in (5s, 200s), should record stack:$it")
                            }
                        }
                    }
                }

                if (shouldRecordStack) {
                    mHandlerChecker.dumpStack()
                }

                // 按 sleepSpanMs 对齐下一次检测的时间点
                val runOffset = SystemClock.elapsedRealtime() - startCurTime

                // Example: span 500 and offset 1730 gives a 270 ms sleep, waking at 2000 on the
                // grid counted from thread start.
                Thread.sleep(sleepSpanMs - runOffset % sleepSpanMs)
            } catch (e: Throwable) {
                AppCIALog.w1(TAG, e.toString())
            }
        }
    }

    fun setEnable(isEnable: Boolean, controlState: MTControlState, context: Context?) {
        // The switch result gates startWatch; the lowDeviceSw(true) value below is only logged.
        mIsEnableRecordStack = controlState.watchDogSw(isEnable)
        val lowDeviceSw = controlState.lowDeviceSw(true)
        AppCIALog.d1(TAG, "set r s t s:$isEnable, final :$mIsEnableRecordStack, low device: $lowDeviceSw")

        val lowDeviceSwCache = controlState.lowDeviceSw(mLowDeviceSw)
        // Reset synchronously; the background job may raise it to 1500 ms when the low-device
        // switch is on and the device level is 2 or lower.
        sleepSpanMs = 500L
        safeCallAppCIABackgroundThread {
            if (lowDeviceSwCache && DeviceLevelCollector.getDeviceLevel(context) <= 2) {
                sleepSpanMs = 500L * 3L
            }
        }
    }

    fun startWatch(): Boolean {
        if (mIsEnableRecordStack) {
            val handler = Handler(Looper.getMainLooper())

            if (mRunnable == null) {
                mRunnable = MainThreadMonitorRunnable(handler)
            }

            // A Java Thread can start only once; starting one that has already finished throws
            // IllegalThreadStateException, which is caught here and yields false.
            if (!this@WatchDogThread.isAlive) {
                return try {
                    start()
                    true
                } catch (e: Exception) {
                    AppCIALog.d1(TAG, e.toString())
                    false
                }
            }
        }
        return false
    }

    fun stopWatch(): Boolean {
        mIsStop = true

        if (!isAlive) {
            return false
        }

        try {
            interrupt()
        } catch (e: Exception) {
            AppCIALog.d1(TAG, e.toString())
        }

        AppCIALog.d1(TAG, "MainHandlerChecker is reset to null.")
        mRunnable = null

        return true
    }

    object SlowMethodHelper {
        /**
         * Returns an empty string for a null or empty list.
         */
        fun getSlowMethodRecord(recordList: List<SlowMethodRecord>?, anrTime: Long): String {
            var stackDumpLength = 0

            recordList?.let {
                if (recordList.isEmpty()) {
                    return ""
                }

                val sb = java.lang.StringBuilder(4096)
                sb.append("\n>>>>> 以下为anr过程中主线程堆栈记录，可根据堆栈出现次数推测在该堆栈阻塞的时间，出现次数越多对anr贡献越大，越可能是造成anr的原因 >>>>>\n")
                sb.append("\n>>>>> Thread Stack Traces Records Start >>>>>\n")

                val realSize = recordList.size

                for (i in 0 until realSize) {
                    val tmpRecord = recordList[i]

                    sb.append("Thread name:")
                    sb.append(tmpRecord.getThreadName())
                    sb.append("\n")

                    // Example: stack at 1000 and ANR at 1500 prints "Got before anr:500ms"; a
                    // difference of zero also counts as before.
                    val diffTime = tmpRecord.getStackTime() - anrTime
                    sb.append("Got ").apply {
                        if (diffTime <= 0) {
                            append("before ")
                        } else {
                            append("after ")
                        }

                        sb.append("anr:")
                        sb.append(abs(diffTime))
                        sb.append("ms\n")
                    }
                    sb.append(tmpRecord.getStack())
                    sb.append("\n")

                    // Estimates size at two bytes per char and stops after the record that reaches
                    // 99 KiB (101376), keeping that record.
                    stackDumpLength = (sb.length shl 1)
                    if (stackDumpLength >= 99 * 1024) {
                        break
                    }
                }

                sb.append("\n").append("<<<<< Thread Stack Traces Records End <<<<<\n")
                return sb.toString()
            }

            return ""
        }
    }
}
