/*
 * Samples IO stats through IOCollector on the shared CpuIoWorkerPool scheduler and passes each
 * result's count, rate and high-load flag to onSample.
 */
package com.renvozo.library.appcia.io

import android.content.Context
import com.renvozo.library.appcia.proc.CpuIoWorkerPool
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal class IOStatsRecorder(
    private val context: Context,
    private val intervalSec: Long = 10L,
    private val onSample: (voluntaryCtxtSwitches: Long, rate: Double, highLoad: Boolean) -> Unit
) {

    private val scheduler: ScheduledExecutorService = CpuIoWorkerPool.scheduler
    private var future: ScheduledFuture<*>? = null

    fun start() {
        // The first run is immediate. Each later run waits intervalSec after the previous one
        // finishes, so slow samples never overlap.
        future = scheduler.scheduleWithFixedDelay({
            val io = IOCollector.sampleNow(context)
            onSample(io.voluntaryCtxtSwitches, io.rate, io.highLoad)
        }, 0L, intervalSec, TimeUnit.SECONDS)
    }

    fun stop() {
        future?.cancel(true)
        future = null
    }
}
