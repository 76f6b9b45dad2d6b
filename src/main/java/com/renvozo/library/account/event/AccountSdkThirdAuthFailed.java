package com.renvozo.library.account.event;

import android.app.Activity;

/** Posted when a third-party authorization in the web page failed. */
public class AccountSdkThirdAuthFailed {
    private final Activity activity;
    private final String type;
    private final int code;
    private final String message;

    public AccountSdkThirdAuthFailed(Activity activity, String type, int code, String message) {
        this.activity = activity;
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
