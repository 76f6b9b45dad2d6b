/*
 * Carries a registration's platform and data strings plus an optional subscribeId, with the
 * activity kept in a strong public field.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkRegisterEvent {

    @Deprecated(forRemoval = true, since = "4.1.3")
    public Activity activity;
    public String data;
    public boolean needImproveUserProfile;
    public String platform;
    public String subscribeId;
    public boolean webRegister;

    public AccountSdkRegisterEvent(Activity activity, String platform, String data) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * needImproveUserProfile and webRegister stay false with either constructor; callers set those
     * public fields directly.
     */
    public AccountSdkRegisterEvent(Activity activity, String platform, String data, String subscribeId) {
        this.activity = activity;
        this.platform = platform;
        this.data = data;
        this.subscribeId = subscribeId;
    }
}
