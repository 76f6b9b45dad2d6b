/*
 * Runs one of three unrelated jobs, chosen by taskType, and casts first and second to the types
 * that job needs. Type 0 traces an activity's first frame. Type 1 plays a fly-up animation on an
 * ImageView and then posts a follow-up task. Every other value retries a failed upload. Passing
 * objects of the wrong types for the chosen taskType ends in a ClassCastException when run.
 */
package com.renvozo.library.appcia.launch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.account.fragment.MultiActionRunnable;
import com.renvozo.library.mtsubxml.widget.EmptyAnimatorListener;
import com.renvozo.pug.core.PugImplEnum;

public final class LaunchActionRunnable implements Runnable {
    public final int taskType;
    public final Object first;
    public final Object second;

    public LaunchActionRunnable(int i, Object obj, Object obj2) {
        this.taskType = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskType;
        Object obj = this.second;
        // The locals are swapped: obj holds second and obj2 holds first. So first is the recorder,
        // ImageView or Context, and second is the Activity, ConstraintLayout or PugImplEnum.
        Object obj2 = this.first;
        switch (i) {
            case 0:
                AppLaunchRecorderImpl.traceFirstFrameTask((AppLaunchRecorderImpl) obj2, (Activity) obj);
                return;
            case 1: {
                ImageView imageView = (ImageView) obj2;
                ConstraintLayout constraintLayout = (ConstraintLayout) obj;
                // Resets visibility, scale, alpha and rotation so that a view left mid-animation
                // by an earlier run starts again from its normal state.
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleX(1.0f);
                imageView.setScaleY(1.0f);
                imageView.setAlpha(1.0f);
                imageView.setRotationY(0.0f);
                float rootHeight = imageView.getRootView().getHeight();
                float viewHeight = imageView.getHeight();
                float half = 2;
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y,
                        0.0f, -((viewHeight / half) + (rootHeight / half)));
                translateAnimator.setDuration(750L);
                translateAnimator.setInterpolator(new PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f));
                AnimatorSet scaleSet = new AnimatorSet();
                scaleSet.playTogether(ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1.0f, 2.5f),
                        ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1.0f, 2.5f));
                scaleSet.setInterpolator(new PathInterpolator(0.18f, 0.0f, 0.7f, 1.0f));
                scaleSet.setDuration(750L);
                ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0.0f, -180.0f);
                rotateAnimator.setDuration(450L);
                rotateAnimator.setInterpolator(new PathInterpolator(0.7f, 0.0f, 0.7f, 1.0f));
                // A camera distance scaled by screen density keeps the 3D Y rotation from looking
                // distorted or clipped as it turns towards -180 degrees.
                imageView.setCameraDistance(imageView.getResources().getDisplayMetrics().density * 4000);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translateAnimator, scaleSet);
                // Translation and scale run together for 750 ms. The 450 ms rotation starts 250 ms
                // in, so it ends at 700 ms, before the other two.
                animatorSet.play(rotateAnimator).after(250L);
                animatorSet.addListener(new EmptyAnimatorListener());
                animatorSet.start();
                // The follow-up gets the same view and layout and is posted for 538 ms, so it runs
                // while the 750 ms animation is still playing.
                imageView.postDelayed(new MultiActionRunnable(1, imageView, constraintLayout), 538L);
                return;
            }
            default:
                PugImplEnum.retryFailedUploadTask((Context) obj2, (PugImplEnum) obj);
                return;
        }
    }
}
