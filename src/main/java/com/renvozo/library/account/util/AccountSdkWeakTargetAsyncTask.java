/*
 * An AsyncTask base class that holds its target, such as an Activity or Fragment, only through a
 * weak reference, so a running task does not keep the target reachable. Subclasses get the target
 * in onPreExecute(Target) and receive results in onPostExecuteWithType. Results are dropped when
 * the target has been collected, is a finishing Activity or is a detached Fragment.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * AsyncTask for weak reference to target
 */
public abstract class AccountSdkWeakTargetAsyncTask<Target, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Stays null when the task is built with a null target; both callbacks check for that.
     */
    private WeakReference<Target> mTargetRef;

    public AccountSdkWeakTargetAsyncTask(Target target) {
        if (target != null) {
            mTargetRef = new WeakReference<>(target);
        }
    }

    @Override
    public void onPreExecute() {
        // The target passed to the hook may be null, either because none was given or because it
        // was already collected.
        onPreExecute(mTargetRef != null ? mTargetRef.get() : null);
    }

    /**
     * Does nothing by default; override it to prepare the target before the background work runs.
     */
    public void onPreExecute(@SuppressWarnings("unused") Target target) {

    }

    @Override
    public void onPostExecute(Result result) {
        if (mTargetRef != null) {
            Target target = mTargetRef.get();
            if (target != null) {
                // In these cases and when the target is gone, the result is dropped without any
                // callback.
                if (target instanceof Activity && ((Activity) target).isFinishing()) {
                    return;
                }

                if (target instanceof Fragment && ((Fragment) target).isDetached()) {
                    return;
                }
                onPostExecuteWithType(target, result);
            }
        }
    }

    public abstract void onPostExecuteWithType(Target target, Result result);

}
