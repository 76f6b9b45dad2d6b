/*
 * Fades an activity's decor view between full and half opacity, and sets how strongly the screen
 * behind a popup window is dimmed. fadeIn and fadeOut each build a ValueAnimator whose listener
 * writes every animated float straight into the decor view's alpha. Each one starts the animator
 * and returns it, or returns null when there is nothing to animate. Both read their base duration
 * from one integer resource through the application context, and fadeIn runs twice as long.
 * setPopupWindowDimAmount is independent of the two: it finds the popup's root view and rewrites
 * that window's layout params.
 */
package com.renvozo.library.account.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renvozo.library.account.R;

import app.AppContextHolder;

public class AccountSdkDimAnimationUtils {

    public static Animator fadeIn(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        // peekDecorView returns null when the window's decor has not been created yet, instead of
        // creating it as getDecorView would.
        final View decorView = activity.getWindow().peekDecorView();
        if (decorView == null) {
            return null;
        }

        ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float dimAmount = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        // Alpha on the decor view fades the whole window content, children
                        // included, rather than drawing a separate dim layer.
                        decorView.setAlpha(dimAmount);
                    }
                };

        long duration = AppContextHolder.context
                .getResources()
                .getInteger(R.integer.popup_window_anim_duration);
        // The view ends at half opacity; fadeOut animates back from 0.5 to exactly 1, so running
        // it afterwards restores the view.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.5f);
        animator.addUpdateListener(animatorUpdateListener);
        // With a resource value of 200, the fade-in lasts 400 ms while the matching fade-out lasts
        // 200 ms.
        animator.setDuration(duration * 2);
        animator.start();

        // The returned animator is already running, so callers can cancel it or attach listeners
        // but need not start it.
        return animator;
    }

    ;

    public static Animator fadeOut(final Activity activity) {
        if (activity == null) {
            return null;
        }

        final View decorView = activity.getWindow().peekDecorView();
        if (decorView == null) {
            return null;
        }

        ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float dimAmount = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        decorView.setAlpha(dimAmount);
                    }
                };

        long duration = AppContextHolder.context
                .getResources()
                .getInteger(R.integer.popup_window_anim_duration);
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.addUpdateListener(animatorUpdateListener);
        animator.setDuration(duration);
        animator.start();

        return animator;
    }

    ;

    /**
     * 设置弹窗阴影程度
     */
    public static void setPopupWindowDimAmount(PopupWindow window, float dimAmount) {
        if (window == null) {
            return;
        }

        //阴影程度限制在 0~1 之间
        try {
            if (dimAmount < 0) {
                dimAmount = 0.0f;
            }
            if (dimAmount > 1) {
                dimAmount = 1.0f;
            }

            final View contentView;
            // Without a background the content's parent is the view the popup added to the window
            // manager. With a background the content sits one container deeper, so the grandparent
            // is taken.
            if (window.getBackground() == null) {
                contentView = ((View) window.getContentView().getParent());
            } else {
                contentView = ((View) window.getContentView().getParent().getParent());
            }
            WindowManager windowManager = (WindowManager) window.getContentView()
                    .getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // The cast only holds for the view attached directly to the window manager. If the
            // popup is not showing, the parent lookup fails, the catch swallows it and the call
            // has no effect.
            WindowManager.LayoutParams layoutParams =
                    (WindowManager.LayoutParams) contentView.getLayoutParams();

            // The dim flag is added to the popup window's existing flags.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Clamped above, so for example 1.5 becomes 1.0 and -0.2 becomes 0.
            layoutParams.dimAmount = dimAmount;

            if (windowManager != null) {
                // Pushes the new flags and dim amount to the window that is already showing.
                windowManager.updateViewLayout(contentView, layoutParams);
            }

        } catch (Throwable throwable) {

        }

    }

}
