/*
 * Runs a Boolean task and retries it with growing sleeps until it returns true or the strategy's
 * retry limit is reached, either on the calling thread or, after enableAsync(true), on a dedicated
 * single thread. Delays accumulate: with the default strategy, failures sleep 10 s, 20 s and 30 s,
 * so the task is called at most four times over about a minute of waiting.
 */
package com.renvozo.library.appcia.base.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class RetryWork(var mWorkName: String) {

    private val TAG = "RetryWorkHelper"
    private val THREAD_PRR_FIX = "MtCia_Retry_"

    private var mIsAsync: Boolean = false
    private var mLastRetryInternal: Long = 0
    private var mExecutor: ExecutorService? = null
    private var mRetryCount = 0

    private var mDefaultRetryStrategy: IRetryStrategy = DefaultStrategy()

    interface IRetryStrategy {
        fun getBackoffDelay(): Long
        fun getMaxRetryCount(): Int
    }

    class DefaultStrategy : IRetryStrategy {
        override fun getBackoffDelay(): Long {
            return 10 * 1000
        }

        override fun getMaxRetryCount(): Int {
            return 3
        }
    }

    private fun initThread() {
        // Core size 0, at most one thread and an unbounded queue make submitted retries run one at
        // a time in submission order, with the idle thread ending after 1 second.
        mExecutor = ThreadPoolExecutor(0, 1, 1000L, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue<Runnable>(), ThreadFactory { target: Runnable ->
                val s = System.getSecurityManager()
                val group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
                val t = Thread(group, target, THREAD_PRR_FIX + mWorkName, 0)

                if (t.isDaemon) t.isDaemon = false
                t.priority = Thread.NORM_PRIORITY
                return@ThreadFactory t
            })
    }


    private fun retry(callable: Callable<Boolean>) {
        var isNeedRetry = true
        mRetryCount = 0
        mLastRetryInternal = 0
        while (isNeedRetry) {
            // The count and delay are reset for each execute call on this instance.
            if (!callable.call() && mRetryCount < mDefaultRetryStrategy.getMaxRetryCount()) {
                mRetryCount++
                mLastRetryInternal += mDefaultRetryStrategy.getBackoffDelay()
                Thread.sleep(mLastRetryInternal)
                AppCIALog.d1(TAG, "execute retry, runAttemptCount:" + mRetryCount)
                continue
            } else {
                isNeedRetry = false
            }
        }
    }

    fun enableAsync(isAsync: Boolean): RetryWork {
        mIsAsync = isAsync
        if (mIsAsync) {
            // Each enableAsync(true) builds a new executor; with false, any existing one is kept
            // but execute runs synchronously.
            initThread()
        }
        return this
    }

    fun execute(callable: Callable<Boolean>): RetryWork {
        if (mIsAsync && mExecutor != null) {
            mExecutor!!.submit(Runnable { retry(callable) })
            return this
        } else {
            retry(callable)
        }
        return this
    }

    fun setRetryStrategy(retryStrategy: IRetryStrategy): RetryWork {
        mDefaultRetryStrategy = retryStrategy
        return this
    }
}
