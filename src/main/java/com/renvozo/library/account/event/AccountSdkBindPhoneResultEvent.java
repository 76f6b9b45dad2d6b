/*
 * Reports the outcome of a phone flow, FLOW_BIND or FLOW_ASSOC, together with a boolean state. It
 * lets a receiver close the originating activity unless another receiver has claimed that job
 * first. The activity is held weakly, so the event does not keep it alive.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AccountSdkBindPhoneResultEvent {
    public static final int FLOW_ASSOC = 1;
    public static final int FLOW_BIND = 0;
    private final int mFlow;
    private final boolean state;
    private final WeakReference<Activity> weakReference;
    private boolean consumeFinisEvent = false;

    public AccountSdkBindPhoneResultEvent(Activity activity, int flow, boolean state) {
        this.mFlow = flow;
        this.state = state;
        this.weakReference = new WeakReference<>(activity);
    }

    /**
     * Once this has been called, finishActivity() does nothing, and no method resets the flag.
     */
    public void consumeFinish() {
        this.consumeFinisEvent = true;
    }

    public void finishActivity() {
        Activity activity = this.weakReference.get();
        if (this.consumeFinisEvent || activity == null) {
            return;
        }
        activity.finish();
    }

    public Activity getActivity() {
        return this.weakReference.get();
    }

    public int getFlow() {
        return this.mFlow;
    }

    public boolean getState() {
        return this.state;
    }
}
