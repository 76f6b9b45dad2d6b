/*
 * Lazily builds two shared thread pools and hands runnables to them: a background pool of up to
 * four threads and a one-thread pool for disk collection. The safe wrappers log and swallow any
 * Throwable raised while creating a pool or submitting to it.
 */
package com.renvozo.library.appcia.base.coroutine

import com.renvozo.library.appcia.base.log.AppCIALog

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

/**
 * Set on the first submit and reused afterwards; nothing here resets them.
 */
private var sBackgroundThreadPool: Executor? = null
private var sDiskCollectThreadPool: Executor? = null

fun runOnAsyncBackgroundThread(runnable: Runnable) {
    if (sBackgroundThreadPool == null) {
        // Three core threads take tasks first, then up to 20 wait in the queue, and only a full
        // queue adds a fourth thread; with four busy threads and 20 queued, a new task evicts the
        // oldest queued one.
        val executor = ThreadPoolExecutor(
            3,
            4,
            10L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(20),
            object : ThreadFactory {
                private val mThreadGroup: ThreadGroup
                private val threadNumber = AtomicInteger(1)
                private val THREAD_PRR_FIX = "mtcia_tp_"

                // The thread group comes from the security manager when one is installed,
                // otherwise from the thread that builds the factory.
                init {
                    val s = System.getSecurityManager()
                    mThreadGroup =
                        s?.threadGroup ?: Thread.currentThread().threadGroup
                }

                override fun newThread(r: Runnable): Thread {
                    val thread = Thread(
                        mThreadGroup,
                        r,
                        THREAD_PRR_FIX + threadNumber.getAndIncrement(), 0
                    )
                    // A new Thread inherits daemon status and priority from the thread creating
                    // it, so both are reset here to non-daemon and normal priority.
                    if (thread.isDaemon()) thread.setDaemon(false)
                    thread.setPriority(Thread.NORM_PRIORITY)
                    return thread
                }
            },
            ThreadPoolExecutor.DiscardOldestPolicy()
        )

        // Idle core threads also end after 10 seconds, so an unused pool keeps no threads.
        executor.allowCoreThreadTimeOut(true)

        sBackgroundThreadPool = executor
    }

    sBackgroundThreadPool?.execute(runnable)
}

fun runOnDiskCollectThread(runnable: Runnable) {
    if (sDiskCollectThreadPool == null) {
        // One worker with an unbounded queue runs disk tasks one at a time in submit order, so
        // none are dropped for lack of room.
        val executor = ThreadPoolExecutor(
            1,
            1,
            10L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            object : ThreadFactory {
                private val mThreadGroup: ThreadGroup
                private val threadNumber = AtomicInteger(1)
                private val THREAD_PREFIX = "mtcia_dsk_"

                init {
                    val s = System.getSecurityManager()
                    mThreadGroup =
                        s?.threadGroup ?: Thread.currentThread().threadGroup
                }

                override fun newThread(r: Runnable): Thread {
                    val thread = Thread(
                        mThreadGroup, r,
                        THREAD_PREFIX + threadNumber.getAndIncrement(), 0
                    )
                    if (thread.isDaemon) thread.isDaemon = false
                    thread.priority = Thread.NORM_PRIORITY
                    return thread
                }
            },
            ThreadPoolExecutor.DiscardOldestPolicy()
        )

        // With core timeout allowed, the single worker ends after 10 milliseconds idle and a fresh
        // one is made for the next task.
        executor.allowCoreThreadTimeOut(true)

        sDiskCollectThreadPool = executor
    }

    sDiskCollectThreadPool?.execute(runnable)
}


/**
 * Only errors from pool setup or submission are caught; an exception thrown by the runnable itself
 * happens on the pool thread.
 */
fun safeCallAppCIABackgroundThread(runnable: Runnable) {
    try {
        runOnAsyncBackgroundThread(runnable)
    } catch (e: Throwable) {
        AppCIALog.d("Coroutine", e, "error")
    }
}

fun safeCallAppCIADiskCollectThread(runnable: Runnable) {
    try {
        runOnDiskCollectThread(runnable)
    } catch (e: Throwable) {
        AppCIALog.d("Coroutine", e, "disk collect error")
    }
}

fun safeCallAppCIAWorkScope(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job? {
    return null
}
