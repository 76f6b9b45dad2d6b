/*
 * Runnable whose only work is calling MtMemoryProcessor.runPeakScheduleTask when it is run.
 */
package com.renvozo.library.appcia.memory.core;

public final class MemoryProcessorARunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        MtMemoryProcessor.runPeakScheduleTask();
    }
}
