/*
 * Runs two repeating jobs, a loop job and a peak job, on one shared scheduled executor. It keeps
 * one future per job, so each job can be cancelled and started again on its own. All four methods
 * are synchronized on this object, so schedule and cancel calls cannot interleave on the stored
 * futures.
 */
package com.renvozo.library.appcia.memory.utils

import com.renvozo.library.appcia.base.utils.MtThreadUtils
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MtMemoryScheduleUtil {

    private const val TAG = "lw_memory"

    private val scheduled = MtThreadUtils.getScheduledThreadPoolExecutor(1, TAG)

    private var mLoopScheduledFuture: ScheduledFuture<*>? = null

    private var mPeakScheduledFuture: ScheduledFuture<*>? = null

    /**
     * 取消循环任务
     */
    @Synchronized
    fun cancelLoopSchedule(): Boolean {
        // cancel(false) lets a run already in progress finish. When no job was ever scheduled,
        // this returns true.
        return mLoopScheduledFuture?.cancel(false) ?: true
    }

    /**
     * 取消峰值任务
     */
    @Synchronized
    fun cancelPeakSchedule(): Boolean {
        return mPeakScheduledFuture?.cancel(false) ?: true
    }

    /**
     * 定时循环执行内存任务
     * @param command 任务的runnable
     * @param initialDelay 任务延时的时间
     * @param period 任务执行的间隔
     */
    @Synchronized
    fun scheduleLoopAtFixedRate(command: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) {
        // A second call while the job is live is ignored, even with a new command or period.
        // scheduleWithFixedDelay measures period from the end of one run to the start of the next.
        // A job that ended by throwing is done but not cancelled, so this does not restart it.
        if (mLoopScheduledFuture == null || mLoopScheduledFuture?.isCancelled == true) {
            mLoopScheduledFuture = scheduled.scheduleWithFixedDelay(command, initialDelay, period, unit)
        }
    }

    /**
     * 定时循环执行内存峰值的收集
     * @param command 执行任务的runnable
     * @param initialDelay 任务执行延时的时间
     * @param period 任务执行的间隔
     */
    @Synchronized
    fun schedulePeakAtFixedRate(command: Runnable, initialDelay: Long, period: Long, unit: TimeUnit) {
        if (mPeakScheduledFuture == null || mPeakScheduledFuture?.isCancelled == true) {
            mPeakScheduledFuture =
                    scheduled.scheduleWithFixedDelay(command, initialDelay, period, unit)
        }
    }
}
