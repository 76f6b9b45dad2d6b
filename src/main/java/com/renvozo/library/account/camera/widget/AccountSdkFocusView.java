/*
 * Shows camera focus feedback as two concentric circles centred on the focus area passed to the
 * focus manager callbacks. onAutoFocusStart stores the area, sets the focusing colour and starts a
 * pulsing alpha animation. Success, failure and cancel stop that pulse and fade the circles out in
 * a single 300 ms run. Both animators write the shared paint's alpha and invalidate, so onDraw
 * paints with the latest colour and alpha.
 */
package com.renvozo.library.account.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;

public class AccountSdkFocusView extends View implements MTCameraFocusManager.FocusView {

    private static final String TAG = "AccountSdkFocusView";

    private static final int FOCUS_SIZE = 80;
    private static final int ANIMATION_DURATION = 300;
    private static final int STROKE_WIDTH = 5;
    /**
     * 画笔
     */
    private Paint mPaint;
    private ValueAnimator mFocusingAnimator;
    private ValueAnimator mDismissAnimator;
    private Rect mFocusArea;

    public AccountSdkFocusView(Context context) {
        this(context, null);
        init();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The focusing animator pulses alpha between 0 and 255; the dismiss animator fades once
        // from fully opaque to transparent.
        mFocusingAnimator = ValueAnimator.ofInt(0, 255);
        mDismissAnimator = ValueAnimator.ofInt(255, 0);
        mFocusArea = new Rect();
        init();

    }

    private int dpToPx(float f) {
        return (int) (f * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        // INFINITE with REVERSE runs 0 to 255 and back again, 300 ms each way, until a finishing
        // callback cancels it.
        mFocusingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFocusingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mFocusingAnimator.setDuration(ANIMATION_DURATION);
        mFocusingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                // The alpha written here lasts until the next setColor, which replaces it with the
                // colour's own alpha.
                mPaint.setAlpha(alpha);
                invalidate();
            }
        });

        mDismissAnimator.setDuration(ANIMATION_DURATION);
        mDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                mPaint.setAlpha(alpha);
                invalidate();
            }
        });
    }

    @Override
    public void onAutoFocusCanceled() {
        // Cancel keeps the current colour and area and only fades out.
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    public void onAutoFocusFailed(Rect focusRect) {
        // Failure does not store focusRect, so the circles fade at the area of the last start or
        // success.
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_fail));
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    public void onAutoFocusStart(Rect focusRect) {
        mFocusArea.set(focusRect);
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_ing));
        // Stopping a running fade first keeps it from overwriting the pulsing alpha.
        mDismissAnimator.cancel();
        mFocusingAnimator.start();
    }

    @Override
    public void onAutoFocusSuccess(Rect focusRect) {
        mFocusArea.set(focusRect);
        // setColor also resets alpha from the colour; the dismiss animator then takes it from 255
        // down to 0.
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_success));
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mFocusArea starts empty, so nothing is drawn before the first start callback. After a
        // fade it still holds the last area and is drawn with alpha 0.
        if (!mFocusArea.isEmpty()) {
            int focusWidth = mFocusArea.width();
            int radiusCircle = focusWidth / 2;
            // Integer division: a 160 px wide area gives an outer radius of 80 and an inner radius
            // of 26.
            int innerRadiusCircle = radiusCircle / 3;
            float centerCircleX = mFocusArea.centerX();
            float centerCircleY = mFocusArea.centerY();
            canvas.drawCircle(centerCircleX, centerCircleY, radiusCircle, mPaint);
            canvas.drawCircle(centerCircleX, centerCircleY, innerRadiusCircle, mPaint);
        }
    }
}
