/*
 * Holds one activity in a strong public field that is deprecated for removal, and getActivity()
 * returns it unchanged.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSafetyVerifiyIgnoredEvent {

    @Deprecated(forRemoval = true, since = "4.1.3")
    public Activity activity;

    public AccountSafetyVerifiyIgnoredEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
