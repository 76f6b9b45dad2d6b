/*
 * Makes the ThreadPools worker threads: non-daemon, normal priority, and named with a fixed prefix
 * plus ThreadPools.threadCounter, so the first thread ends in 1.
 */
package app.util;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread((ThreadGroup) null, runnable, "mtpay" + ThreadPools.threadCounter.getAndIncrement(), 0);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
