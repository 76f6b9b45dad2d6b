/*
 * Runnable that requests extended GID data once the app is visible, caches a successful result and
 * reports the outcome with its elapsed time. Each instance allows one delayed recheck of
 * visibility and one immediate repeat of a failed request by reposting itself, so its flags carry
 * over between runs. Waiters block in await on a static latch of count one, so after the first
 * release every later await returns at once.
 */
package com.renvozo.library.analytics.gid.core;

import android.os.SystemClock;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.gid.GidExtendResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class GidExtendTask implements Runnable {

    private static final String TAG = "UGE";
    private static final CountDownLatch completionLatch = new CountDownLatch(1);
    private final BaseTConfig config;
    private final long startTime;
    /**
     * Cleared after the first failed request; reportResult sends its negation as whether a retry
     * was used.
     */
    private boolean gidRetryPending = true;
    private boolean visibleRetryPending = true;

    public GidExtendTask(BaseTConfig config) {
        this.config = config;
        startTime = SystemClock.elapsedRealtime();
    }

    public static void await(long timeout, TimeUnit unit) {
        try {
            // Returns on release or timeout alike; an interrupt is logged, not rethrown.
            completionLatch.await(timeout, unit);
        } catch (InterruptedException e) {
            BaseLog.w(TAG, "", e);
        }
    }

    @Override
    public void run() {
        if (config == null) {
            BaseLog.e(TAG, "ctx is null!");
            return;
        }

        if (!ActivityLifecycleFactory.getCurrentAppSupportedVisible()) {
            if (visibleRetryPending) {
                BaseLog.d(TAG, "not visible, retry 1");
                visibleRetryPending = false;
                // Reposts this same instance after 1500 ms, so the cleared flag holds on the next
                // run.
                DefaultJobEngine.scheduler().post(this, 1500);
                return;
            } else {
                // The second invisible check gives up: waiters are released and no report is sent.
                completionLatch.countDown();
                return;
            }
        }
        GidExtendResult result = GidApi.getGidExtendRequest(config);

        if (result != null && result.isSuccess()) {
            BaseLog.d(TAG, "succ, get data");
            reportResult(result);
            GidHelper.updateExtendCache(result, false);
            completionLatch.countDown();
            return;
        } else if (gidRetryPending) {
            BaseLog.d(TAG, "not succ, retry 1");
            gidRetryPending = false;
            // Retries at once, without the delay used for the visibility check.
            DefaultJobEngine.scheduler().post(this);
            return;
        }
        // Reached only after the retry also failed; result may be null here, which gives an empty
        // reason and empty info.
        reportResult(result);
        completionLatch.countDown();
    }

    private void reportResult(GidExtendResult result) {
        final String reason;
        final String extendInfo;
        final boolean isSuccess;
        if (result == null) {
            reason = "";
            extendInfo = "";
            isSuccess = false;
        } else {
            reason = ("httpcode:" + result.getHttpCode() + ",state=" + result.getState());
            extendInfo = GsonHelper.toString(result);
            isSuccess = result.isSuccess();
        }
        GidStatics.reportGidExtendResult(!gidRetryPending, reason, isSuccess, extendInfo,
                SystemClock.elapsedRealtime() - startTime);
    }

}
