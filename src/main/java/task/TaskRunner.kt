package task

import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Runs one task on a small pool and waits for it a bounded time. */
object TaskRunner {
    /**
     * Runs [task] on a pool of [poolSize] threads (idle threads kept [keepAlive] [keepAliveUnit],
     * core threads too when [allowCoreTimeOut]) and waits at most [timeout] [timeoutUnit]; on
     * timeout it returns [fallback], cancelling the task first when [cancelOnTimeout].
     */
    fun <T> execute(
        poolSize: Int,
        keepAlive: Long,
        keepAliveUnit: TimeUnit,
        threadFactory: ThreadFactory,
        task: Callable<T>,
        allowCoreTimeOut: Boolean,
        timeout: Long,
        timeoutUnit: TimeUnit,
        fallback: T?,
        cancelOnTimeout: Boolean,
    ): T? {
        val executor = ThreadPoolExecutor(poolSize, poolSize, keepAlive, keepAliveUnit, LinkedBlockingQueue(), threadFactory)
        executor.allowCoreThreadTimeOut(allowCoreTimeOut)
        val future = executor.submit(task)
        return try {
            future.get(timeout, timeoutUnit)
        } catch (e: TimeoutException) {
            if (cancelOnTimeout) future.cancel(true)
            fallback
        } finally {
            executor.shutdown()
        }
    }
}
