/*
 * Buffers jobs in a list while no looper thread exists, then replays them into a real scheduler in
 * takeOver(). Each PendingTask records how it was posted: -1 marks a plain post, -2 a front post,
 * and any other value a delay. Idle listeners are chained and registered by a front task, so they
 * reach the real thread's queue through the same hand-over.
 */
package com.renvozo.library.analytics.base.job;

import android.os.Looper;
import android.os.MessageQueue;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.SingleChain;

import java.util.LinkedList;
import java.util.List;

class TemporaryJobScheduler implements JobScheduler, SchedulerTakeover {

    /**
     * Non-null only between the first idle listener and the run of the task that registers the
     * chain.
     */
    private volatile SingleChain<MessageQueue.IdleHandler> idleHandlers;
    private final List<PendingTask> pendingTasks = new LinkedList<>();

    @Override
    public void addOnEngineIdleListener(final MessageQueue.IdleHandler listener) {
        synchronized (this) {
            if (idleHandlers == null) {
                idleHandlers = SingleChain.with(listener);
                // The task runs on the real scheduler's thread, so Looper.myQueue() there is that
                // thread's queue; the chain is cleared afterwards.
                postAtFront(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (TemporaryJobScheduler.this) {
                            if (idleHandlers != null) {
                                SingleChain<MessageQueue.IdleHandler> chain = idleHandlers;
                                while (chain != null) {
                                    Looper.myQueue().addIdleHandler(chain.mNode);
                                    chain = chain.next();
                                }
                                idleHandlers = null;
                            }
                        }
                    }
                });
            } else {
                idleHandlers.append(listener);
            }
        }
    }

    @Override
    public Thread getSchedulerThread() {
        // No thread exists yet, so this reports null.
        return null;
    }

    @Override
    public void post(Runnable command) {
        pendingTasks.add(new PendingTask(command));
    }

    @Override
    public void postAtFront(Runnable command) {
        pendingTasks.add(new PendingTask(command, -2));
    }

    @Override
    public void remove(Runnable command) {
        // The probe's equals compares only runnables, so every pending copy is removed whatever
        // its delay kind; a null command throws once compared, and the catch absorbs that.
        try {
            PendingTask deleteTask = new PendingTask(command);
            while (pendingTasks.remove(deleteTask)) {
                // To completely clear all matched tasks, do not do anything else.
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void post(Runnable command, long delayMillis) {
        pendingTasks.add(new PendingTask(command, delayMillis));
    }

    @Override
    public void takeOver(JobScheduler scheduler) {
        synchronized (this) {
            try {
                int len = pendingTasks.size();
                // The first pass forwards front tasks in list order and drops entries without a
                // runnable; on a HandlerJobScheduler each one goes to the queue's head, so front
                // tasks posted A then B run B first.
                for (int i = 0; i < len; i++) {
                    PendingTask pendingTask = pendingTasks.get(i);
                    if (pendingTask == null || pendingTask.runnable == null) {
                        pendingTasks.remove(i);
                        i--;
                        len--;
                        continue;
                    }
                    if (pendingTask.delayMillis != -2) {
                        continue;
                    }
                    scheduler.postAtFront(pendingTask.runnable);
                    pendingTasks.remove(i);
                    i--;
                    len--;
                }
                len = pendingTasks.size();
                for (int i = 0; i < len; i++) {
                    PendingTask pendingTask = pendingTasks.get(i);
                    if (pendingTask == null || pendingTask.runnable == null) {
                        continue;
                    }
                    // On a HandlerJobScheduler, delays count from the hand-over: a job posted with
                    // 500 ms two seconds earlier still waits 500 ms from now.
                    if (pendingTask.delayMillis == -1) {
                        scheduler.post(pendingTask.runnable);
                    } else {
                        scheduler.post(pendingTask.runnable, pendingTask.delayMillis);
                    }
                }
                // Clearing sits inside the try, so if forwarding throws, the failure is logged and
                // the tasks stay in the list.
                pendingTasks.clear();
            } catch (Throwable t) {
                BaseLog.e("TmpJob", "take over failure", t);
            }
        }
    }

    public static class PendingTask {
        final Runnable runnable;
        final long delayMillis;

        public PendingTask(Runnable runnable) {
            this.runnable = runnable;
            this.delayMillis = -1;
        }

        public PendingTask(Runnable runnable, long delayMillis) {
            this.runnable = runnable;
            this.delayMillis = delayMillis;
        }

        @Override
        public boolean equals(Object o) {
            // Equality ignores delayMillis, which lets remove() match a task however it was
            // posted.
            return o instanceof PendingTask && runnable.equals(((PendingTask) o).runnable);
        }
    }
}
