/*
 * Carries the state of one upload of a PuffBean through its client: the server list and current
 * index, retry and failure counters, the cancel flag, the final response and the statistics.
 * enqueue stamps the start time, installs the caller's listener behind WrapCallback and hands the
 * task to the client's manager. canRetry works together with waitBeforeRetry, which advances
 * repeatCount and sleeps in slices that stop early on cancel. WrapCallback forwards events,
 * records progress and completion steps, and uploads the statistics when the client config enables
 * it.
 */
package com.renvozo.puff;

import com.renvozo.puff.interceptor.PuffCommand;

import upload2.PuffStatistics;
import upload2.UploadManager;
import cronet.CronetHelper;
import app.upload2.UploadEngine;
import app.log2.PuffLogger;
import error.DeviceIdInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传任务
 */
public final class PuffUploadTask implements Puff.PuffCall {
    public final PuffClient manager; //管理器
    public final PuffBean bean;//请求参数
    public UploadEngine strategy;//策略
    public volatile WrapCallback callback; //回调

    public volatile boolean cancelled = false; //该任务是否已经取消
    public volatile int serverIndex = 0; //当前服务器的索引
    public volatile Puff.PuffResponse response;
    public volatile Puff.Token[] servers;
    public int retryBase = 0; // 基数
    public final AtomicInteger repeatCount = new AtomicInteger(0);
    public final AtomicInteger failCount = new AtomicInteger(0);
    public volatile int state = 0;
    public volatile PuffStatistics statistics = new PuffStatistics();
    public final AtomicInteger uploadCount = new AtomicInteger(0);

    /**
     * setServers sets this to the first token marked as refreshing. That token's uploadCount and
     * failCount then override the configured retry count and interval.
     */
    public Puff.Token priorityServer = null;
    public int fileExistsRetryCount = 0;

    /**
     * A result stored for this file earlier stands in for the upload: it becomes the task's
     * response.
     */
    public final void applyCachedValue(String value) {
        if (value == null) {
            return;
        }
        try {
            // Status 200 marks the cached JSON as a successful response. Text that does not parse
            // is logged and leaves response unchanged.
            response = new Puff.PuffResponse(200, new org.json.JSONObject(value));
        } catch (org.json.JSONException e) {
            PuffLogger.warn(e);
        }
    }

    public PuffUploadTask(PuffClient manager, PuffBean bean) {
        this.manager = manager;
        this.bean = bean;
        this.callback = new WrapCallback();
        this.statistics.bizType = bean.resource.getLocation();
        this.statistics.fileSize = bean.fileSize;
        this.statistics.fileType = bean.fileType.tag;
        this.statistics.module = bean.module;
    }

    @Override
    public final void enqueue(Puff.PuffListener listener) {
        this.statistics.uploadStartTimeMillis = System.currentTimeMillis();
        this.callback.delegate = listener;
        this.statistics.wrapCallback = callback;
        // Locking on the client serialises enqueueing for all tasks that share it. The client's
        // hashCode, as a string, is passed as the second argument.
        synchronized (this.manager) {
            this.manager.manager.enqueue(this, String.valueOf(this.manager.hashCode()));
        }
    }

    public final synchronized Puff.Token getCurrentServer() {
        // Returns null when servers is unset or serverIndex has moved past the end, for example
        // index 2 on a two-token list.
        if (servers != null && servers.length > serverIndex) {
            return servers[serverIndex];
        }
        return null;
    }

    public final boolean canRetry() {
        int maxCount;
        // 重试的时候：如果是获取刷新过的url 使用动态的次数
        if (priorityServer != null && priorityServer.refreshing && priorityServer.uploadCount > 0) {
            maxCount = priorityServer.uploadCount;
        } else {
            maxCount = manager.config.retryCount;
        }
        return repeatCount.get() < maxCount;
    }

    @Override
    public final void cancel() {
        PuffLogger.debug("业务方触发取消 当前的 上传任务！");
        cancelled = true;
    }

    public final synchronized void setServers(Puff.Token[] servers) {
        synchronized (this) {
            // The index is reset to 0 so that getCurrentServer starts from the first token of the
            // new list.
            this.servers = new Puff.Token[0];
            this.serverIndex = 0;
        }
        this.servers = servers == null ? null : Arrays.copyOf(servers, servers.length);
        if (servers != null) {
            for (int i = 0; i < servers.length; i = i + 1) {
                Puff.Token token = servers[i];
                if (token.refreshing) {
                    // If no token is refreshing, priorityServer keeps whatever it held before.
                    priorityServer = token;
                    break;
                }
            }
        }
    }

    public final class WrapCallback implements Puff.PuffListener {
        public Puff.PuffListener delegate = null;

        @Override
        public final void onStarted(PuffBean bean) {
            if (this.delegate != null) {
                this.delegate.onStarted(bean);
            }
        }

        @Override
        public final void onProgress(String id, long offset, double percent) {
            // Progress is recorded in the statistics even when no listener is set.
            statistics.uploadedSize = offset;
            if (this.delegate != null) {
                this.delegate.onProgress(id, offset, percent);
            }
        }

        @Override
        public final void onUploadRetryWhenFailed(int statusCode) {
            if (this.delegate != null) {
                this.delegate.onUploadRetryWhenFailed(statusCode);
            }
        }

        @Override
        public final void quicReportOnFailOver(PuffStatistics statistics) {
            boolean apmChecked = manager.config.apmEnabled;
            // The report runs only when the config enables it. Any failure is logged and
            // swallowed, so the listener is still called.
            if (apmChecked) {
                try {
                    UploadManager.getInstance().uploadFile(statistics.toJson(), manager.config.apmContext);
                } catch (Throwable th) {
                    PuffLogger.error("PuffApmStatistics quicUpload error, igonre");
                }
            }
            if (this.delegate != null) {
                this.delegate.quicReportOnFailOver(statistics);
            }
        }

        @Override
        public final void onComplete(Puff.PuffResponse response, PuffStatistics statistics) {
            if (this.delegate != null) {
                try {
                    // Class.forName throws ClassNotFoundException when Cronet is absent, and that
                    // is caught, so metrics are attached only when the class loads.
                    Class.forName("org.chromium.net.CronetEngine");
                    CronetHelper.attachMetrics(statistics);
                } catch (Exception e) {
                    PuffLogger.debug("WrapCallback.onComplete() find cronet class fail.");
                }
                if (statistics != null) {
                    if (response != null) {
                        statistics.addStep(new DeviceIdInfo("WrapCallback.onComplete(isSuccess:" + response.isSuccess() + "," + System.currentTimeMillis() + ")"));
                    } else {
                        statistics.addStep(new DeviceIdInfo("WrapCallback.onComplete(respond is null)"));
                    }
                }
                this.delegate.onComplete(response, statistics);
            }
            // This report runs whether or not a listener is set. It uses the statistics passed in,
            // not the task's field.
            if (manager.config.apmEnabled) {
                try {
                    PuffLogger.debug("PuffApmStatistics auto upload");
                    UploadManager.getInstance().uploadFile(statistics.toJson(), manager.config.apmContext);
                } catch (Throwable th) {
                    PuffLogger.error("PuffApmStatistics upload error, igonre");
                }
            }
        }
    }

    public static void waitBeforeRetry(PuffUploadTask task) {
        PuffLogger.debug("触发重试，当前repeatCount = " + task.repeatCount);
        task.repeatCount.addAndGet(1);
        int delay;
        // A refreshing priority server with failCount 2 gives a 2000 ms delay. Otherwise the
        // configured retryIntervalMillis applies.
        if (task.priorityServer != null && task.priorityServer.refreshing && task.priorityServer.failCount > 0) {
            delay = task.priorityServer.failCount * 1000;
        } else {
            delay = task.manager.config.retryIntervalMillis;
        }
        if (delay < 0) {
            delay = 0;
        }
        PuffLogger.debug("重试间隔等待...");
        // The delay is split into ten sleeps so that a cancel ends the wait within one slice; 2000
        // ms becomes ten 200 ms sleeps. Because of integer division, any delay under 10 ms sleeps
        // 0.
        for (int i = 0; i < 10; i = i + 1) {
            if (task.cancelled) {
                PuffLogger.debug("取消了，退出等待");
                break;
            }
            try {
                Thread.sleep((long) (delay / 10));
            } catch (Throwable th) {
                PuffLogger.warn(th);
            }
        }
        PuffLogger.debug("重试间隔等待...over");
    }

    public final String getTaskKey() {
        String location = bean.resource.getLocation();
        // Commands share one key per module and file type, and other beans are keyed by their
        // resource location.
        if (bean instanceof PuffCommand) {
            return bean.module + "-" + bean.fileType + "-command";
        }
        return location;
    }
}
