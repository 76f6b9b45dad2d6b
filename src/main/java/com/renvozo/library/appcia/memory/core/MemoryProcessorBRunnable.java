/*
 * Runnable whose only work is calling MtMemoryProcessor.uploadLoopRecordTask when it is run.
 */
package com.renvozo.library.appcia.memory.core;

public final class MemoryProcessorBRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        MtMemoryProcessor.uploadLoopRecordTask();
    }
}
