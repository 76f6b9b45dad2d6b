/*
 * Records whether phone binding was skipped, for an activity that is held weakly. Login data and
 * platform are attached afterwards through setters.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkSkipBindPhoneEvent {
    private final boolean skip;
    private WeakReference<Activity> currentActivity;
    private String loginData;
    private String platform;

    /**
     * loginData and platform start null and stay null until their setters run.
     */
    public AccountSdkSkipBindPhoneEvent(Activity activity, boolean skip) {
        this.skip = skip;
        this.currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return this.currentActivity.get();
    }

    public String getLoginData() {
        return this.loginData;
    }

    public String getPlatform() {
        return this.platform;
    }

    /**
     * Wraps the new activity in a fresh weak reference, so a null argument makes
     * getCurrentActivity() return null.
     */
    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean skip() {
        return this.skip;
    }
}
