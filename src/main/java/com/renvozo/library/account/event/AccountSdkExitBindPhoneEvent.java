package com.renvozo.library.account.event;

import android.app.Activity;

/** Posted when the user leaves a bind-phone page without binding. */
public class AccountSdkExitBindPhoneEvent {
    private final Activity activity;

    public AccountSdkExitBindPhoneEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
