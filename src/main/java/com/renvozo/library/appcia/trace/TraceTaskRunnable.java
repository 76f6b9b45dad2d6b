/*
 * Runs one of three static tasks chosen by taskType: SlowTraceOfficer.reportInitEventTask for 0,
 * AccountSSOFileUtil.deleteSSOCacheJsonFileTask for 1, and
 * MTActivityMonitor.prefetchAppProcessStateTask for any other value.
 */
package com.renvozo.library.appcia.trace;

import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor;

public final class TraceTaskRunnable implements Runnable {
    public final int taskType;

    public TraceTaskRunnable(int i) {
        this.taskType = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                SlowTraceOfficer.reportInitEventTask();
                return;
            case 1:
                AccountSSOFileUtil.deleteSSOCacheJsonFileTask();
                return;
            default:
                MTActivityMonitor.prefetchAppProcessStateTask();
                return;
        }
    }
}
