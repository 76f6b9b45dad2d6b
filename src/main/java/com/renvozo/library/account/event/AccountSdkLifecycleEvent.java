/*
 * Mutable pair of an activity and a lifecycle code. Both can be replaced after construction
 * through the setters, and the activity is held strongly.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkLifecycleEvent {
    /**
     * Codes rise in callback order from create (1) through restart, start, resume, pause and stop
     * to destroy (7). The constructor does not check the range.
     */
    public static final int CODE_ON_CREATE = 1;
    public static final int CODE_ON_DESTROY = 7;
    public static final int CODE_ON_PAUSE = 5;
    public static final int CODE_ON_RESUME = 4;
    public static final int CODE_ON_START = 3;
    public static final int CODE_ON_STOP = 6;
    public static final int CODE_RESTART = 2;
    private Activity mActivity;
    private int mCode;

    public AccountSdkLifecycleEvent(Activity activity, int code) {
        this.mActivity = activity;
        this.mCode = code;
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    public int getCode() {
        return this.mCode;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setCode(int code) {
        this.mCode = code;
    }
}
