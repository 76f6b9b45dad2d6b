/*
 * Runs jobs through an Android Handler tied to the looper of the thread that constructs it,
 * mapping each scheduler call onto the matching Handler method.
 */
package com.renvozo.library.analytics.base.job;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

class HandlerJobScheduler implements JobScheduler {

    /**
     * Looper.myLooper() is read at construction, so this must be created on a thread that already
     * has a prepared looper; BaseJobEngine does so from the looper thread's prepare callback.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    @Override
    public void addOnEngineIdleListener(MessageQueue.IdleHandler listener) {
        if (handler == null) return;
        handler.getLooper().getQueue().addIdleHandler(listener);
    }

    @Override
    public Thread getSchedulerThread() {
        if (handler != null) {
            return handler.getLooper().getThread();
        }
        return null;
    }

    @Override
    public void post(Runnable command) {
        handler.post(command);
    }

    @Override
    public void postAtFront(Runnable command) {
        handler.postAtFrontOfQueue(command);
    }

    @Override
    public void remove(Runnable command) {
        handler.removeCallbacks(command);
    }

    @Override
    public void post(Runnable command, long delayMillis) {
        handler.postDelayed(command, delayMillis);
    }
}
