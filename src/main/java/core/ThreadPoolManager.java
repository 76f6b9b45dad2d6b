package core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lends the block uploader a pool of worker threads for one upload; release shuts it down once the
 * upload is over.
 */
public final class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService obtainExecutor(int threadCount) {
        return Executors.newFixedThreadPool(Math.max(1, threadCount));
    }

    public void release(ExecutorService executor, int threadCount) {
        executor.shutdown();
    }
}
