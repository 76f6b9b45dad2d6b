/*
 * Supplies one shared scheduler, created with the class and running jobs on a dedicated preload
 * handler thread; its setup counts as ready only when the analytics context exists and reports
 * itself initialized.
 */
package com.renvozo.library.analytics.sdk.job;

import com.renvozo.library.analytics.base.job.BaseJobEngine;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.job.PreloadHandlerThread;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

/**
 * 任务引擎类
 */
public final class JobEngine extends BaseJobEngine {

    private static final JobEngine sharedInstance = new JobEngine();

    public JobEngine() {
        super(new PreloadHandlerThread("MTAnalytics-Thread"));
    }

    public static JobScheduler scheduler() {
        return sharedInstance;
    }

    @Override
    public boolean isSetupReady() {
        TeemoContext context = TeemoContext.instance();
        return context != null && context.isInitialized();
    }
}
