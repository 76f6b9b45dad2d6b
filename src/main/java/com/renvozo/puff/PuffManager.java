/*
 * Keeps one dispatcher per custom tag over a single shared thread pool and decides when all upload
 * work is done. enqueue finds or creates the tag's dispatcher, submits the task and parks it in
 * the ready queue when refused. onAllCallsFinished scans every dispatcher and, once none has
 * running or waiting tasks, releases Cronet if its engine class is present.
 */
package com.renvozo.puff;

import java.util.HashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cronet.CronetHelper;
import app.log2.PuffLogger;
import threading.NamedThreadFactory;

/**
 * Puff Manager, be responsible to manage puff task dispatcher
 */
public final class PuffManager implements PuffDispatcher.IdleCallback {

    /**
     * 根据 custom tag 获取 PuffDispatcher
     */
    public final HashMap<String, PuffDispatcher> dispatchersByTag = new HashMap<>();

    public final ThreadPoolExecutor executor;

    // Singleton Instance
    public static volatile PuffManager mInstance;

    public PuffManager() {
        SynchronousQueue<Runnable> queue = new SynchronousQueue<Runnable>();
        // Core size 1, no practical maximum and a SynchronousQueue: a submit finding no idle
        // thread starts a new one, and extra threads end after 60 idle seconds, so the running cap
        // comes from each dispatcher.
        this.executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, queue,
                new NamedThreadFactory("Puff-thread", false));
    }

    public final void enqueue(PuffUploadTask task, String customTag) {

        PuffDispatcher dispatcher;
        synchronized (this) {
            dispatcher = dispatchersByTag.get(customTag);
        }
        if (dispatcher == null) {
            synchronized (this) {
                // Checked again under the lock so two threads with a new tag share one dispatcher;
                // its cap comes from this first task's client config.
                dispatcher = dispatchersByTag.get(customTag);
                if (dispatcher == null) {
                    dispatcher = new PuffDispatcher(executor, task.manager.config.concurrency, this);
                    dispatchersByTag.put(customTag, dispatcher);
                }
            }
        }

        boolean submitFlag = dispatcher.submitCall(task);
        if (!submitFlag) {
            synchronized (dispatcher) {
                if (!dispatcher.readyAsyncCalls.contains(task)) {
                    dispatcher.readyAsyncCalls.add(task);
                }
            }
        }
    }

    public final void onAllCallsFinished() {
        HashMap<String, PuffDispatcher> dispatchers;
        synchronized (this) {
            // The scan reads a copy taken under the lock, so it does not hold the manager while
            // reading each dispatcher's queues.
            dispatchers = new HashMap<>(dispatchersByTag);
        }
        PuffDispatcher dispatcher;
        for (String key : dispatchers.keySet()) {
            dispatcher = dispatchers.get(key);
            if (!dispatcher.runningAsyncCalls.isEmpty() || !dispatcher.readyAsyncCalls.isEmpty()) {
                // 运行中 或者 等待中 数量不为空说明还有任务
                return;
            }
        }

        // 如果所有任务都结束了，那么关闭Cronet掉
        PuffLogger.debug("onAllPuffAllFinished");
        try {
            // Class.forName throws when the Cronet engine class is absent; the exception is only
            // logged and release is skipped.
            Class.forName("org.chromium.net.CronetEngine");
            CronetHelper.release();
        } catch (Exception ignored) {
            PuffLogger.debug("onAllPuffAllFinished() find cronet class fail.");
        }

    }
}
