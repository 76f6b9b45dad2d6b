package com.renvozo.library.account.event;

import android.app.Activity;

/** Posted when the account web page submitted a safety verification of a type. */
public class AccountSafetyVerifiySubmitedEvent {
    private final Activity activity;
    private final String type;

    public AccountSafetyVerifiySubmitedEvent(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getType() {
        return type;
    }
}
