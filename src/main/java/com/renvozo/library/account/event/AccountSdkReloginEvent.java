package com.renvozo.library.account.event;

import android.app.Activity;

/** Posted when the account web page asks for a new login. */
public class AccountSdkReloginEvent {
    private final Activity activity;

    public AccountSdkReloginEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
