/*
 * Wraps a platform Activity, a platform Fragment or an androidx Fragment behind one interface for
 * view lookup, activity and context access, and closing checks. The type is validated once at
 * construction, so every accessor picks its branch with instanceof tests.
 */
package com.renvozo.library.account.camera.library;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

public class MTCameraContainer {

    private final Object mContainer;

    /**
     * Rejects any other type with IllegalArgumentException. Since mContainer is final, the
     * fallback branches below are unreachable.
     */
    public MTCameraContainer(Object container) {
        if (!(container instanceof Activity)
                && !(container instanceof Fragment)
                && !(container instanceof androidx.fragment.app.Fragment)) {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
        this.mContainer = container;
    }

    /**
     * A Fragment searches its own root view rather than the whole activity window.
     */
    public View findViewById(int viewId) {
        if (mContainer instanceof Activity) {
            return ((Activity) mContainer).findViewById(viewId);
        } else {
            View view = null;

            if (mContainer instanceof Fragment) {
                view = ((Fragment) mContainer).getView();
            } else if (mContainer instanceof androidx.fragment.app.Fragment) {
                view = ((androidx.fragment.app.Fragment) mContainer).getView();
            }

            // Returns null when the fragment has no view yet or has already lost it.
            return view != null ? view.findViewById(viewId) : null;
        }
    }

    /**
     * For a Fragment this is its host activity, which may be null while the fragment is detached.
     */
    public Activity getActivity() {
        if (mContainer instanceof Activity) {
            return (Activity) mContainer;
        } else if (mContainer instanceof Fragment) {
            return ((Fragment) mContainer).getActivity();
        } else if (mContainer instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) mContainer).getActivity();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }

    /**
     * The platform Fragment branch returns its activity, whereas the androidx branch calls
     * getContext. Either may be null while the fragment is detached.
     */
    public Context getContext() {
        if (mContainer instanceof Activity) {
            return (Activity) mContainer;
        } else if (mContainer instanceof Fragment) {
            return ((Fragment) mContainer).getActivity();
        } else if (mContainer instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) mContainer).getContext();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }

    public boolean isActivity() {
        return mContainer instanceof Activity;
    }

    /**
     * An activity counts as closing when it is finishing, and a fragment counts as closing when it
     * is being removed.
     */
    public boolean isClosing() {
        if (mContainer instanceof Activity) {
            return ((Activity) mContainer).isFinishing();
        } else if (mContainer instanceof Fragment) {
            return ((Fragment) mContainer).isRemoving();
        } else if (mContainer instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) mContainer).isRemoving();
        } else {
            return false;
        }
    }
}
