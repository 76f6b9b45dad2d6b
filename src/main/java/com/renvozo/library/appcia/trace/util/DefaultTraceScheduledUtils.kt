package com.renvozo.library.appcia.trace.util

import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * The one scheduler thread on which the trace sampling tasks run.
 */
object DefaultTraceScheduledUtils {

    val scheduled = ScheduledThreadPoolExecutor(1) { runnable ->
        Thread(runnable, "appcia-trace").apply { isDaemon = true }
    }
}
