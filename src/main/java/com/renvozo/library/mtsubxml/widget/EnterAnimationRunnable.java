/*
 * Runs the entry animation for a layout owned by a RedEnvelopeDialog. It first puts the layout at
 * half scale and a 180 degree Y rotation. It then plays a 750 ms upward move together with a 0.5
 * to 1.25 zoom, plus a 450 ms flip back to 0 degrees that starts 250 ms in. When that set ends, a
 * four-step bounce settles the scale at 1. Before anything animates, it starts a
 * DismissCountDownTimer and stores it on the host.
 */
package com.renvozo.library.mtsubxml.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Description: 进入动效
 * 流程：
 * 1.Y轴旋转180度，翻面
 * 2.弹跳
 */
public final class EnterAnimationRunnable implements Runnable {
    public final ConstraintLayout layout;
    public final RedEnvelopeDialog host;

    public EnterAnimationRunnable(
            final ConstraintLayout layout,
            final RedEnvelopeDialog host
    ) {
        super();
        this.layout = layout;
        this.host = host;
    }

    /**
     * Starts at half scale and fully opaque, turned to the 180 degree angle that the delayed flip
     * animator starts from.
     */
    @Override
    public final void run() {
        ConstraintLayout localLayout = this.layout;
        localLayout.setScaleX(0.5F);
        localLayout.setScaleY(0.5F);
        localLayout.setAlpha(1F);
        localLayout.setRotationY(180F);

        //上移
        float originScreenY = localLayout.getRootView().getHeight();
        float heightSelf = localLayout.getHeight();
        float heightMargin = 0F;
        // Moves up by half the root height plus half the layout's own height. With a 2000 px root
        // and an 800 px layout, the end value is -(1000 + 400) = -1400.
        ObjectAnimator fallDownY = ObjectAnimator.ofFloat(
                localLayout,
                View.TRANSLATION_Y,
                heightMargin,
                -1F * (originScreenY / 2 + heightSelf / 2)
        );
        fallDownY.setDuration(750L);
        fallDownY.setInterpolator(new PathInterpolator(0F, 0F, 0F, 1F));
        //撑大
        AnimatorSet amplifySet = new AnimatorSet();
        // The zoom ends at 0.5 * 2.5 = 1.25, which is where the first bounce step starts.
        ObjectAnimator amplifyX = ObjectAnimator.ofFloat(localLayout,
                                                         View.SCALE_X,
                                                         BEFORE_ZOOM,
                                                         BEFORE_ZOOM * 2.5F
        );
        ObjectAnimator amplifyY = ObjectAnimator.ofFloat(localLayout,
                                                         View.SCALE_Y,
                                                         BEFORE_ZOOM,
                                                         BEFORE_ZOOM * 2.5F
        );
        amplifySet.playTogether(amplifyX, amplifyY);
        amplifySet.setInterpolator(new PathInterpolator(0.18F, 0F, 0.7F, 1F));
        amplifySet.setDuration(750L);
        //翻转180度
        ObjectAnimator flip_180 = ObjectAnimator.ofFloat(
                localLayout,
                View.ROTATION_Y,
                180F,
                0.1F * 0
        );
        flip_180.setDuration(450L);
        flip_180.setInterpolator(new PathInterpolator(0.7F, 0F, 0.7F, 1F));
        //弹跳
        float cameraDistance = localLayout.getResources().getDisplayMetrics().density * 4000F;
        localLayout.setCameraDistance(cameraDistance);
        AnimatorSet animEntryBounce = new AnimatorSet();
        // The bounce steps go 1.25 to 0.95 in 250 ms, then 0.95 to 1.03, 1.03 to 0.99 and 0.99 to
        // 1 at 167 ms each, 751 ms in all.
        animEntryBounce.playSequentially(
                RedEnvelopeDialog.createScaleAnimator(localLayout, 1.25F, 0.95F, 250L, 0.7F, 0.7F),
                RedEnvelopeDialog.createScaleAnimator(localLayout, 0.95F, 1.03F, 167L, 0.7F, 0.7F),
                RedEnvelopeDialog.createScaleAnimator(localLayout, 1.03F, 0.99F, 167L, 0.7F, 0.5F),
                RedEnvelopeDialog.createScaleAnimator(localLayout, 0.99F, 1F, 167L, 0.5F, 0.5F)
        );
        host.setCountDownTimer(new DismissCountDownTimer(localLayout, host)
                .start());

        AnimatorSet enterSet = new AnimatorSet();
        enterSet.playTogether(fallDownY, amplifySet);
        // The flip starts 250 ms into the set and ends at 700 ms, so the move and zoom set the
        // set's length at 750 ms.
        enterSet.play(flip_180)
                .after(250L);
        // The bounce follows the move, zoom and flip.
        enterSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animEntryBounce.start();
            }
        });
        enterSet.start();
        cameraDistance = localLayout.getResources().getDisplayMetrics().density * 4000F;
        localLayout.setCameraDistance(cameraDistance);
    }

    /**
     * Starting scale of the zoom, equal to the 0.5 scale applied at the start of run.
     */
    private static final float BEFORE_ZOOM = 0.5F;
}
