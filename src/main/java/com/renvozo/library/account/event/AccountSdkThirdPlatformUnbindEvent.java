/*
 * Names the platform being unbound and the activity involved. The activity is held weakly, and
 * both values can be replaced through the setters.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkThirdPlatformUnbindEvent {
    public String platform;
    private WeakReference<Activity> weakReference;

    public AccountSdkThirdPlatformUnbindEvent(Activity activity, String platform) {
        this.weakReference = new WeakReference<>(activity);
        this.platform = platform;
    }

    public Activity getActivity() {
        return this.weakReference.get();
    }

    public String getPlatform() {
        return this.platform;
    }

    /**
     * A null argument is stored as a weak reference to null, so getActivity() then returns null.
     */
    public void setActivity(Activity activity) {
        this.weakReference = new WeakReference<>(activity);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
