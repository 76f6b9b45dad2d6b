/*
 * Holds a shared pool with 2 core and 3 maximum threads on an unbounded LinkedBlockingQueue. The
 * queue never reports full, so the pool does not grow past its 2 core threads.
 * allowCoreThreadTimeOut lets even core threads end after 15 idle seconds.
 */
package app.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    public static final ThreadPoolExecutor executor;
    public static final AtomicInteger threadCounter = new AtomicInteger(1);

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 3, 15, TimeUnit.SECONDS, new LinkedBlockingQueue(), new PriorityThreadFactory());
        executor = threadPoolExecutor;
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }
}
