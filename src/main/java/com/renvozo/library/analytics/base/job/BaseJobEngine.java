/*
 * Runs jobs on a dedicated PreloadHandlerThread and buffers them until that thread can take them.
 * Calls first go to a TemporaryJobScheduler. Once the thread's looper is prepared and
 * isSetupReady() returns true, the buffered work is handed to a HandlerJobScheduler bound to that
 * looper, which then serves later calls. The scheduling methods and the switch share the engine's
 * lock, so no post can land between the hand-over and the swap.
 */
package com.renvozo.library.analytics.base.job;

import android.os.HandlerThread;
import android.os.MessageQueue;

import com.renvozo.library.analytics.base.logging.BaseLog;

abstract public class BaseJobEngine implements JobScheduler {

    protected JobScheduler mScheduler = new TemporaryJobScheduler();
    protected final PreloadHandlerThread mThread;

    public BaseJobEngine(PreloadHandlerThread thread) {
        if (thread == null) {
            thread = new PreloadHandlerThread("MTA_DEFAULT_JOB");
        }
        mThread = thread;
        // Registered before start(), so for a thread not yet started the callback cannot be missed
        // and runs on the new thread itself; that is why HandlerJobScheduler picks up that
        // thread's looper.
        mThread.registerPrepareListener(new PreloadHandlerThread.PrepareListener() {
            @Override
            public void onPrepared(HandlerThread handlerThread) {
                onThreadLooperPrepared();
            }
        });
        mThread.start();
    }

    @Override
    public synchronized void addOnEngineIdleListener(MessageQueue.IdleHandler listener) {
        mScheduler.addOnEngineIdleListener(listener);
    }

    @Override
    public Thread getSchedulerThread() {
        return mThread;
    }

    public synchronized void onThreadLooperPrepared() {
        final JobScheduler scheduler = new HandlerJobScheduler();

        // While setup is not ready, this retries every 100 ms through the new handler, and
        // mScheduler stays the temporary buffer until a retry succeeds.
        if (!isSetupReady()) {
            BaseLog.w("MTA-Thread", "Context is not ready, wait for start...");
            scheduler.post(new Runnable() {
                @Override
                public void run() {
                    onThreadLooperPrepared();
                }
            }, 100);
            return;
        }

        if (mScheduler instanceof SchedulerTakeover) {
            ((SchedulerTakeover) mScheduler).takeOver(scheduler);
        }
        mScheduler = scheduler;
    }

    @Override
    public synchronized void post(Runnable command) {
        mScheduler.post(command);
    }

    @Override
    public synchronized void postAtFront(Runnable command) {
        mScheduler.postAtFront(command);
    }

    @Override
    public synchronized void remove(Runnable command) {
        mScheduler.remove(command);
    }

    @Override
    public synchronized void post(Runnable command, long delayMillis) {
        mScheduler.post(command, delayMillis);
    }

    public abstract boolean isSetupReady();

}
