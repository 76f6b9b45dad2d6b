package com.renvozo.library.appcia.memory.core;

import androidx.core.util.g_2;

/**
 * Type 0 runs the memory upload loop. Any other type sets g_2.b to false.
 */
public final class MemoryCleanupRunnable implements Runnable {
    public final int taskType;

    public MemoryCleanupRunnable(int i) {
        this.taskType = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                MtMemoryProcessor.uploadLoopOnAppStateTask();
                return;
            default:
                g_2.b = false;
                return;
        }
    }
}
