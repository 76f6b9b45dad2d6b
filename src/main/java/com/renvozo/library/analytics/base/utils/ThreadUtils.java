/*
 * Wraps a Handler on the main Looper for immediate, delayed, timed and front-of-queue posts and
 * idle handlers, and holds a lazily created shared background Executor. runOnAsyncBackgroundThread
 * creates the default pool on first use unless setBackgroundExecutor already installed one.
 * Replacing an executor shuts the old one down if it is an ExecutorService. When full, the default
 * pool drops its oldest queued task and gives DiscardRunnable tasks an onDiscard call.
 */
package com.renvozo.library.analytics.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该类主要用于线程相关工具，包含获取执行当前线程对象、判断线程、在主线程上执行任务、在异步线程上执行任务。
 */
public class ThreadUtils {
    private static final String sTag = "ThreadUtils";
    /**
     * volatile because it is read without a lock in several methods, while default creation
     * happens under synchronized.
     */
    private static volatile Executor sBackgroundExecutor;

    /**
     * Bound to the main Looper when the class loads, so its posts run on the main thread no matter
     * which thread loads the class.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static String getTag() {
        return sTag;
    }

    /**
     * 获取执行当前线程对象
     *
     * @return currentThread
     */
    public static Thread getCurrentThread() {
        return Thread.currentThread();
    }

    /**
     * 获取当前线程名字
     *
     * @return the current thread name
     */
    public static String getCurrentThreadName() {
        return getCurrentThread().getName();
    }

    /**
     * 判断当前的线程是不是已经中断执行。
     *
     * @return true：表示当前线程已经中断
     */
    public static boolean isCurrentThreadInterrupted() {
        return getCurrentThread().isInterrupted();
    }

    /**
     * 判断当前是否为UI线程
     *
     * @return true if the current thread is the main thread.
     */
    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == getCurrentThread();
    }

    /**
     * 在主线程执行一个 Runnable
     *
     * @param runnable runnable to Run
     */
    public static void postOnMainUI(final Runnable runnable) {
        BaseLog.d(sTag, "postOnMainUI runnable = " + runnable);
        // Always queues, even on the main thread, whereas runOnMainUI runs the task inline there.
        sMainHandler.post(runnable);
    }

    /**
     * 移除主线程所有任务
     */
    public static void removeMainUICallbacksAndMessages() {
        // Passing null clears every pending callback and message on this shared handler, including
        // ones posted by other callers.
        sMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 在主线程移除某个发送的 runnable
     *
     * @param runnable runnable to Run
     */
    public static void removeMainUIRunnable(final Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }

    /**
     * 取消尚未执行的runnable. only available for ThreadPoolExecutor.
     * @param r 要取消
     */
    public static void removeOnAsyncBackgroundThread(final Runnable r) {
        if (sBackgroundExecutor != null && r != null) {
            // Only tasks still waiting in a ThreadPoolExecutor queue can be removed; running tasks
            // are unaffected, and other Executor types just log.
            if (sBackgroundExecutor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) sBackgroundExecutor).remove(r);
            } else {
                BaseLog.e(sTag, "Not supported remove!");
            }
        }
    }

    /**
     * 在异步线程执行一个runnable
     */
    public static void runOnAsyncBackgroundThread(final Runnable runnable) {
        initBackgroundExecutor();
        sBackgroundExecutor.execute(runnable);
    }

    private static synchronized void initBackgroundExecutor() {
        if (sBackgroundExecutor == null) {
            // Five fixed threads and a queue of 20: with 5 tasks running and 20 waiting, the 26th
            // submission goes to DiscardOldestPolicyAndReport.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 5, 10,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20),
                    new ThreadFactory() {
                        private final ThreadGroup threadGroup = System.getSecurityManager() != null
                                ? System.getSecurityManager().getThreadGroup()
                                : Thread.currentThread().getThreadGroup();
                        private final AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(final Runnable r) {
                            // Threads are named with a counter starting at 1, forced to be
                            // non-daemon and set to normal priority.
                            Thread newThread = new Thread(threadGroup, r,
                                    "temmo_background_single" + threadCounter.getAndIncrement(), 0);
                            if (newThread.isDaemon()) {
                                newThread.setDaemon(false);
                            }
                            newThread.setPriority(Thread.NORM_PRIORITY);
                            return newThread;
                        }
                    }, new DiscardOldestPolicyAndReport());
            // Lets even core threads exit after 10 idle seconds, so an idle pool holds no threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            sBackgroundExecutor = threadPoolExecutor;
        }
    }

    /**
     * 在主线程执行一个 idleHandler
     *
     * @param idleHandler idleHandler到Run
     */
    public static void runOnMainThreadIdleHandler(final MessageQueue.IdleHandler idleHandler) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Looper.myQueue() is the main queue both here and inside the posted runnable, since
            // that also runs on the main thread.
            Looper.myQueue().addIdleHandler(idleHandler);
        } else {
            runOnMainUI(new Runnable() {

                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(idleHandler);
                }
            });
        }
    }

    /**
     * 在主线程执行一个 Runnable
     *
     * @param runnable runnable to Run
     */
    public static void runOnMainUI(final Runnable runnable) {
        BaseLog.d(sTag, "runOnMainUI runnable = " + runnable);
        // Runs synchronously when already on the main thread, so the task finishes before this
        // returns; otherwise it is queued.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static void runOnMainUIAtFront(final Runnable runnable) {
        sMainHandler.postAtFrontOfQueue(runnable);
    }

    public static void runOnMainUIAtTime(final Runnable runnable, long uptimeMillis) {
        // uptimeMillis is on the SystemClock.uptimeMillis() time base, not wall-clock time.
        sMainHandler.postAtTime(runnable, uptimeMillis);
    }

    /**
     * 设置后台执行器，原有的 ExecutorService 会被关闭
     * @param executor 新的后台执行器
     */
    public static void setBackgroundExecutor(Executor executor) {
        // The old pool is shut down, not drained: its queued tasks still run, but it accepts no
        // new ones. Setting an executor before first use stops initBackgroundExecutor from
        // creating the default pool.
        if (sBackgroundExecutor != null && sBackgroundExecutor instanceof ExecutorService) {
            ((ExecutorService) sBackgroundExecutor).shutdown();
        }
        sBackgroundExecutor = executor;
    }

    /**
     * Set the thread name
     *
     * @param name 指定当前线程的名称
     */
    public static void setCurrentThreadName(String name) {
        getCurrentThread().setName(name);
    }

    /**
     * 在主线程执行一个 Runnable
     *
     * @param r        Runnable
     * @param delay_ms long
     */
    public static void runOnMainUI(final Runnable r, long delay_ms) {
        BaseLog.d(sTag, "runOnMainUI runnable = " + r + " delay = " + delay_ms);
        sMainHandler.postDelayed(r, delay_ms);
    }

    public static class DiscardOldestPolicyAndReport implements RejectedExecutionHandler {

        /**
         * Private, so only ThreadUtils creates instances.
         */
        private DiscardOldestPolicyAndReport() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // After shutdown the rejected task is dropped silently. Otherwise the oldest queued
            // task is removed and told through onDiscard if it is a DiscardRunnable, then the new
            // task is resubmitted, which can be rejected again if the queue refilled in the
            // meantime.
            if (!e.isShutdown()) {
                Runnable outRunnable = e.getQueue().poll();
                if (outRunnable instanceof DiscardRunnable) {
                    ((DiscardRunnable) outRunnable).onDiscard();
                }
                BaseLog.w(sTag, "oldest runnable out:" + outRunnable);
                e.execute(r);
            }
        }
    }

    /**
     * For tasks that want notice when the default pool evicts them from its queue.
     */
    public interface DiscardRunnable extends Runnable {
        void onDiscard();
    }
}
