package com.renvozo.library.appcia.memory.core;

import com.renvozo.pay.PayLauncher;

import kotlin.NoWhenBranchMatchedException;

/**
 * Type 0 ran the memory upload loop. Any other type clears PayLauncher.payStarted. Type 0 is left
 * out: it calls a static `MtMemoryProcessor.uploadLoopOnAppStateTask` that no file holds (the
 * memory processor runs its upload loop itself), and nothing in the build builds it.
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
                throw new NoWhenBranchMatchedException();
            default:
                PayLauncher.payStarted = false;
                return;
        }
    }
}
