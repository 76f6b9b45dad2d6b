package com.renvozo.library.appcia.trace.block;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.HandlerThread;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.material.bottomappbar.e_2;
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog;
import com.renvozo.webview.protocol.ToastProtocol;

/**
 * Runs one of three unrelated tasks picked by action. Constructor arguments are cast in run(), so
 * a wrong type for the chosen action throws ClassCastException only when the task runs.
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
            case 0: {
                // Action 0 needs a BlockMonitor target and a HandlerThread payload.
                BlockMonitor.runChoreographerInitCallback((BlockMonitor) target,(HandlerThread)payload);
                break;
            }
            case 1: {
                View view = (View) target;
                RedEnvelopeDialog dialog = (RedEnvelopeDialog) payload;
                // Scale and alpha go back to 1 first, because the scale animators below always
                // start at 1.
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
                // This is the translation that moves the view's centre to x = scaleStart. The
                // width is halved with integer division. For example, scaleStart 540, left 100 and
                // width 200 give 540 - 100 - 100 = 340.
                float open2CameraTranslateX = dialog.getScaleStart() - view.getLeft() - view.getWidth() / 2;
                float open2CameraTranslateY = dialog.getScaleEnd() - view.getTop() - view.getHeight() / 2;
                // The animation starts from the current translation, so a view that is already
                // offset does not jump.
                ObjectAnimator translateXAnimation = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), open2CameraTranslateX).setDuration(500);
                translateXAnimation.setInterpolator(new PathInterpolator(0.8f, 0f, 1f, 1f));
                ObjectAnimator translateYAnimation = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), open2CameraTranslateY).setDuration(500);
                translateYAnimation.setInterpolator(new PathInterpolator(0.8f, 0f, 1f, 1f));
                AnimatorSet scaleAnimation = new AnimatorSet();
                scaleAnimation.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0),
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0));
                scaleAnimation.setInterpolator(new PathInterpolator(0.32f, 0f, 0.7f, 1f));
                scaleAnimation.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                // All three animations last 500 ms and run together, so the view shrinks to 0
                // while it moves.
                animatorSet.playTogether(translateYAnimation, translateXAnimation, scaleAnimation);
                animatorSet.addListener(new e_2(dialog,1));
                animatorSet.start();
                break;
            }
            default: {
                // For the default action, target must be this fragment type and payload the toast
                // lifecycle observer.
                androidx.fragment.app.FragmentActivity fragment = (androidx.fragment.app.FragmentActivity) target;
                LifecycleObserver mLifecycleObserver = (ToastProtocol.ToastLifecycleObserver) payload;
                ToastProtocol.dismissToast();
                fragment.getLifecycle().removeObserver(mLifecycleObserver);
                break;
            }
        }
    }

    /**
     * Fixes action to 2 so run() takes the default branch. The protocol argument is not stored.
     */
    public ActionRunnable(ToastProtocol protocol, androidx.fragment.app.FragmentActivity target, ToastProtocol.ToastLifecycleObserver payload) {
        this.action = 2;
        this.target = target;
        this.payload = payload;
    }
}
