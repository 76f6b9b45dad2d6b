/*
 * Runnable that adds its idle handler to the message queue of whichever looper thread runs it, so
 * it has to be posted to the target thread.
 */
package com.renvozo.library.analytics.base.job;

import android.os.Looper;
import android.os.MessageQueue;

class IdleListenerTask implements Runnable {

    final HandlerJobScheduler scheduler;
    final MessageQueue.IdleHandler handler;

    public IdleListenerTask(HandlerJobScheduler scheduler, MessageQueue.IdleHandler handler) {
        this.scheduler = scheduler;
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.myQueue().addIdleHandler(handler);
    }
}
