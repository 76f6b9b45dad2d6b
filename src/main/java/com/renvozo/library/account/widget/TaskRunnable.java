/*
 * Runs one of two deferred actions chosen by type, with target and argument cast to the types that
 * action needs.
 */
package com.renvozo.library.account.widget;

import android.widget.EditText;

import com.renvozo.library.analytics.base.utils.ThreadUtils;

import agent.CloudControlUtil;
import agent.CloudRequest;
import agent.RetryRunnable;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.type) {
        // Type 0 passes target, as an AccountSdkLoginVerifyDialog.Builder, and argument, as an
        // EditText, to openKeyboard.
        case 0:
            AccountSdkLoginVerifyDialog.Builder.openKeyboard((AccountSdkLoginVerifyDialog.Builder)this.target, (EditText)this.argument);
            break;
        // Any other type expects a RetryConfig and a CloudRequest and hands a RetryRunnable built
        // from them to a background thread; a mismatched object throws ClassCastException here.
        default:
            CloudControlUtil.RetryConfig config = (CloudControlUtil.RetryConfig)this.target;
            CloudRequest request = (CloudRequest)this.argument;
            ThreadUtils.runOnAsyncBackgroundThread(new RetryRunnable(request, config));
            break;
        }
    }
}
