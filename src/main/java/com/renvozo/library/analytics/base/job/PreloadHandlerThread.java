/*
 * Background-priority HandlerThread that lets other threads wait for, or subscribe to, its looper
 * being prepared. onLooperPrepared sets a flag under a private lock, wakes threads blocked in
 * getLooper() and hands the thread to each queued PrepareListener. Listeners registered after that
 * point are called at once on the registering thread.
 */
package com.renvozo.library.analytics.base.job;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.ArrayList;
import java.util.List;

public final class PreloadHandlerThread extends HandlerThread {

    public interface PrepareListener {
        void onPrepared(HandlerThread thread);
    }

    private boolean looperPrepared = false;
    private final Object lock = new Object();
    private List<PrepareListener> prepareListeners;

    public PreloadHandlerThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    public Looper getLooper() {
        // Waits on the lock until onLooperPrepared has run, even when called before start(); an
        // interrupt is logged and falls through to the base getLooper().
        if (!looperPrepared) {
            synchronized (lock) {
                if (!looperPrepared) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        BaseLog.e("PHT", "" + e);
                    }
                }
            }
        }
        return super.getLooper();
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();

        synchronized (lock) {
            looperPrepared = true;
            lock.notifyAll();

            if (prepareListeners != null) {
                List<PrepareListener> listeners = prepareListeners;
                // The list is detached before the callbacks run, so each queued listener fires
                // once and later registrations take the immediate path.
                prepareListeners = null;
                for (PrepareListener listener : listeners) {
                    listener.onPrepared(this);
                }
            }
        }
    }

    public void registerPrepareListener(PrepareListener listener) {
        synchronized (lock) {
            if (!looperPrepared) {
                List<PrepareListener> listeners = prepareListeners;
                if (listeners == null) {
                    listeners = new ArrayList<>();
                }
                // Duplicates by equals() are dropped, so registering the same listener twice
                // before preparation yields one callback.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                prepareListeners = listeners;
            } else {
                listener.onPrepared(this);
            }
        }
    }
}
