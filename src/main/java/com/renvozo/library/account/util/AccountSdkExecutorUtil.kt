package com.renvozo.library.account.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One background thread pool for the SDK's file and token work. */
object AccountSdkExecutorUtil {
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
