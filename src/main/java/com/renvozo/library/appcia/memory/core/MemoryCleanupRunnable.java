package com.renvozo.library.appcia.memory.core;

import com.renvozo.pay.PayLauncher;

/**
 * Type 0 runs the memory upload loop. Any other type clears PayLauncher.payStarted.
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
                PayLauncher.payStarted = false;
                return;
        }
    }
}
