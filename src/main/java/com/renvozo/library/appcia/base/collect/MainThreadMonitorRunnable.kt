/*
 * Detects a stalled main thread: sendTask posts this runnable to the main looper, and run,
 * executed there, marks it done. The watchdog thread reads taskWaitingTime to see how long the
 * post has waited. When a stall is seen, dumpStack captures the main thread's stack into a rolling
 * buffer. Consumers pull recent, not-yet-seen records per tag through getSlowMethodList.
 */
package com.renvozo.library.appcia.base.collect

import android.os.Handler
import android.os.SystemClock
import com.renvozo.library.appcia.base.collect.bean.SlowMethodRecord
import java.util.LinkedList

internal class MainThreadMonitorRunnable(
    private var mMainHandler: Handler?
) : Runnable {

    private val mStackList = LinkedList<SlowMethodRecord>()

    /**
     * Volatile because run writes it on the main thread while sendTask reads it on the watchdog
     * thread.
     */
    @Volatile
    private var mIsTaskExecuted = true
    private var mStartTaskTime: Long = 0L

    override fun run() {
        mIsTaskExecuted = true
    }

    fun sendTask() {
        // Only one post is outstanding at a time; while it is still pending the start time is
        // kept, so the measured wait keeps growing across checks.
        if (mIsTaskExecuted) {
            mIsTaskExecuted = false
            mStartTaskTime = SystemClock.uptimeMillis()
            mMainHandler?.post(this)
        }
    }

    /**
     * Example: posted at uptime 1000 and still pending at 3500 gives 2500 ms.
     */
    fun taskWaitingTime(): Long = SystemClock.uptimeMillis() - mStartTaskTime


    fun dumpStack() {
        val stack = MtDumpStack.getStackTrace("watchDog")
        val slowRecord = SlowMethodRecord().also {
            it.setStackInfo(stack, System.currentTimeMillis())
            it.setThreadName(mMainHandler?.looper?.thread?.name ?: "main")
        }
        synchronized(mStackList) {
            // Drops the oldest records so at most 32 are kept; adding a 33rd evicts the first.
            while (mStackList.size >= MAX_STACK_SIZE)
                mStackList.removeAt(0)
            mStackList.add(slowRecord)
        }
    }

    fun getSlowMethodList(maxTime: Long, tag: String): List<SlowMethodRecord> {
        val curTime = System.currentTimeMillis()
        synchronized(mStackList) {
            val retList = ArrayList<SlowMethodRecord>(mStackList.size)

            for (i in 0 until mStackList.size) {
                val cur = mStackList[i]
                if (cur.isProcessed(tag)) {
                    continue
                }
                // Example with maxTime 200000: a 150 s old record is returned and marked, while a
                // 250 s old one is skipped unmarked and stays until evicted.
                if (curTime - cur.getStackTime() < maxTime) {
                    retList.add(cur)

                    // 标记为已处理，同一 tag 下只返回一次
                    cur.updateProcessState(true, tag)
                }
            }
            return retList
        }
    }

    companion object {
        private const val TAG = "MTMR"
        private const val MAX_STACK_SIZE = 32
    }
}
