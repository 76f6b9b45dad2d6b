package com.renvozo.library.analytics.base.job;

import android.os.MessageQueue;

/**
 * Runs the analytics jobs on one scheduler thread.
 */
public interface JobScheduler {

    void post(Runnable command);

    void post(Runnable command, long delayMillis);

    void postAtFront(Runnable command);

    void remove(Runnable command);

    void addOnEngineIdleListener(MessageQueue.IdleHandler listener);

    Thread getSchedulerThread();
}
