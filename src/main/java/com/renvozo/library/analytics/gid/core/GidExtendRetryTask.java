/*
 * Sends one extended gid set request and, on failure, reposts itself on the DefaultJobEngine
 * scheduler until three attempts have been made in total. The same instance is reposted, so
 * retryCount and lastError carry over between attempts. The outcome is reported through GidStatics
 * whenever at least one retry was needed.
 */
package com.renvozo.library.analytics.gid.core;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.gid.GidBaseResult;

import org.json.JSONObject;

/**
 * Extend gid set failed retry mechanism
 */
final class GidExtendRetryTask implements Runnable {
    private static final String TAG = "GEC";
    private final BaseTConfig config;
    private final String type;
    private final JSONObject extra;
    /**
     * Number of failed attempts so far; it reaches at most 3.
     */
    private int retryCount = 0;
    /**
     * Error text of the most recent failure, reported if a later attempt succeeds.
     */
    private String lastError;

    public GidExtendRetryTask(BaseTConfig ctx, String type, JSONObject extra) {
        this.config = ctx;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (config == null) {
            BaseLog.e(TAG, "ctx is null!");
            return;
        }
        GidBaseResult res = GidApi.setGidExtendRequest(config, type, extra);
        if (res != null && res.isSuccess()) {
            BaseLog.d(TAG, "succ, get data");
            // A success that came after retries is still reported, with the error that caused the
            // last retry and the retry count.
            if (retryCount > 0) {
                GidStatics.reportGidExtendSetFail(
                        lastError,
                        "type:" + type + ", extra=" + extra, retryCount);
            }
            return;
        }
        // This is a post-increment. The first failure sees 0 and waits 1 s. The second sees 1, and
        // with retryCount now 2 it waits 3 s. The third sees 2, so it stops and reports with a
        // count of 3.
        if (retryCount++ < 2) {
            BaseLog.d(TAG, "not succ, retry" + " " + retryCount);
            final long delay = retryCount < 2 ? 1 * 1000 : 3 * 1000;
            Runnable r = this;
            DefaultJobEngine.scheduler().post(r, delay);
            lastError = res != null ? "httpcode:" + res.getHttpCode() + ",state=" + res.getState() : "unknown";
        } else {
            final String error = (res != null ? "httpcode:" + res.getHttpCode() + ",state=" + res.getState() : "unknown");
            GidStatics.reportGidExtendSetFail(error, "type:" + type + ", extra=" + extra, retryCount);
        }
    }
}
