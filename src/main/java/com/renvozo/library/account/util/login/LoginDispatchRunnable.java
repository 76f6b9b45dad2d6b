/*
 * Bundles a kind, text and target so one Runnable type can run either action later: kind 0 shows
 * the text as a toast on an Activity target, and any other kind hands the text to a
 * LogRecorderImpl target.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;

import com.renvozo.pug.record.LogRecorderImpl;

public final class LoginDispatchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public LoginDispatchRunnable(int kind, String text, Object target) {
        this.kind = kind;
        this.target = target;
        this.text = text;
    }

    public final String text;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AccountSdkLoginThirdUtil.showToast((Activity) target, text);
                return;
            // A target whose type does not match its kind throws ClassCastException when run.
            default:
                LogRecorderImpl.dispatchRecordFormatted((LogRecorderImpl) target, text);
                return;
        }
    }
}
