/*
 * Runnable whose action is fixed at construction: task type 0 starts QuickLoginNetworkMonitor's
 * mobile-network observation, and every other value records StaticsUtil's hot-start main init.
 */
package com.renvozo.library.account.quicklogin;

import com.renvozo.library.appcia.crash.utils.StaticsUtil;

public final class QuickLoginTask implements Runnable {
    public final int taskType;

    public QuickLoginTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                QuickLoginNetworkMonitor.observeMobileNetwork();
                return;
            default:
                StaticsUtil.trackHotStartMainInit();
                return;
        }
    }
}
