/*
 * Holds an activity and a message and passes them to AccountSdkCaptchaUtil.dismissAndToast when
 * run, on whatever thread runs it.
 */
package com.renvozo.library.account.util;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/**
 * Shows a captcha message (mode 0). The data finder start-up that shared this class is
 * agent.AgentInitTask.
 */
public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    /**
     * This constructor fixes mode at 0, so run() always takes the captcha branch.
     */
    public TaskRunnable(BaseAccountSdkActivity activity, String message) {
        this.mode = 0;
        this.first = activity;
        this.second = message;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        Object arg = this.second;
        Object target = this.first;
        switch (currentMode) {
            case 0:
                AccountSdkCaptchaUtil.dismissAndToast((BaseAccountSdkActivity) target, (String) arg);
                return;
        }
    }
}
