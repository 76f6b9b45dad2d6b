/*
 * Runnable that uses taskType to choose its job: it either hides the agreement tips of a dialog
 * fragment or starts a Lottie animation whose speed is derived from the composition duration.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

public final class LottieStartRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public LottieStartRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        // Type 0 expects a LanveBexMdDialogFragment, any other value a LottieAnimationView; a
        // mismatched target throws ClassCastException.
        switch (this.taskType) {
            case 0:
                LanveBexMdDialogFragment mdFragment = (LanveBexMdDialogFragment) this.target;
                mdFragment.hideAgreementTips();
                return;
            default:
                LottieAnimationView animsub006 = (LottieAnimationView) this.target;
                // The speed is the duration cut to a whole number and divided by 1000: a duration
                // of 2500.7 gives 2500, then 2.5. With no composition loaded, the speed stays 0.
                float speed = 0;
                LottieComposition composition = animsub006.getComposition();
                if (composition != null) {
                    speed = (int) composition.getDuration();
                }
                speed = speed / 1000;
                animsub006.setSpeed(speed);
                animsub006.playAnimation();
                // Made visible only after the animation is started.
                animsub006.setVisibility(View.VISIBLE);
                return;
        }
    }
}
