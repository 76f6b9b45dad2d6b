/*
 * Lazily creates one shared single-thread scheduler, whose thread is named mt_cia_io_cpu, on first
 * access.
 */
package com.renvozo.library.appcia.proc

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object CpuIoWorkerPool {
    val scheduler: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "mt_cia_io_cpu")
        }
    }
}
