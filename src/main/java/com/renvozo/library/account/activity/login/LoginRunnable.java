/*
 * Runs one of two deferred tasks chosen by kind. Kind 0 starts the slogan animation with a login
 * session, and any other kind hands a Callable to RetryWork.invokeRetry.
 */
package com.renvozo.library.account.activity.login;

import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.appcia.base.utils.RetryWork;

import java.util.concurrent.Callable;

public final class LoginRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;


    /**
     * Both objects are stored untyped, and run casts them per kind, so they must match that kind's
     * expected types.
     */
    public LoginRunnable(int kind, Object instant, Object session) {
        this.kind = kind;
        this.target = instant;
        this.extra = session;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                AccountSdkLoginAnimationActivity.startSloganAnimation((AccountSdkLoginAnimationActivity) target, (LoginSession) extra);
                break;
            default:
                RetryWork.invokeRetry((RetryWork) target, (Callable) extra);
        }
    }
}
