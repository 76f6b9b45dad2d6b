/*
 * Carries a notice code and data string for an activity that is held weakly, so getActivity() may
 * return null after collection.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkNoticeEvent {
    public String code;
    public String data;
    private final WeakReference<Activity> weakReference;

    public AccountSdkNoticeEvent(Activity activity, String code, String data) {
        this.weakReference = new WeakReference<>(activity);
        this.code = code;
        this.data = data;
    }

    public boolean canFinish() {
        // Returns true only for the six listed codes. A null code yields false because equals is
        // called on the literals.
        return "1002".equals(this.code) || "1003".equals(this.code) || "4001".equals(this.code) || "4002".equals(this.code) || "5001".equals(this.code) || "5006".equals(this.code);
    }

    public Activity getActivity() {
        return this.weakReference.get();
    }
}
