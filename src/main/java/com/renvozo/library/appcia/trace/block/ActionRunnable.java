package com.renvozo.library.appcia.trace.block;

import androidx.lifecycle.LifecycleObserver;

import com.renvozo.webview.protocol.ToastProtocol;

import kotlin.NoWhenBranchMatchedException;

/**
 * Runs one of three unrelated tasks picked by action. Constructor arguments are cast in run(), so
 * a wrong type for the chosen action throws ClassCastException only when the task runs. Actions 0
 * (the block monitor's choreographer start, through a `BlockMonitor.runChoreographerInitCallback`
 * that the monitor does not have) and 1 (the red envelope dialog's close animation, whose end
 * listener is a material library lambda under an R8 name, `bottomappbar.e_2`) are left out;
 * nothing builds them.
 */
public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object payload;

    public ActionRunnable(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // action selects the task; any value other than 0 and 1 dismisses the toast
        switch (action) {
            case 0:
            case 1:
                throw new NoWhenBranchMatchedException();
            default: {
                // For the default action, target must be this fragment type and payload the toast
                // lifecycle observer.
                androidx.fragment.app.FragmentActivity fragment = (androidx.fragment.app.FragmentActivity) target;
                LifecycleObserver mLifecycleObserver = (LifecycleObserver) payload;
                ToastProtocol.dismissToast();
                fragment.getLifecycle().removeObserver(mLifecycleObserver);
                break;
            }
        }
    }

    /**
     * Fixes action to 2 so run() takes the default branch. The protocol argument is not stored.
     */
    public ActionRunnable(ToastProtocol protocol, androidx.fragment.app.FragmentActivity target, LifecycleObserver payload) {
        this.action = 2;
        this.target = target;
        this.payload = payload;
    }
}
