/*
 * A looping circular loading spinner that draws six arcs: two blue, two purple and two pink. For
 * each arc, a head animator sweeps an end angle from -90 to 270 degrees, which is once round from
 * the top of the circle. After a short pause, a tail animator sweeps a start angle over the same
 * range, so the arc grows and then shrinks away. One AnimatorSet staggers these animators and
 * restarts itself through a loop listener while mLoading is true. A Choreographer callback posted
 * from onDraw invalidates the view every frame during loading, and start, stop and the window
 * attach callbacks switch that loop on and off.
 */
package com.renvozo.library.account.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvozo.library.account.util.AccountSdkLog;

import dimen.DimenConverter;

/**
 * loading 动画
 */
public class AccountSdkLoadingView extends View {

    /**
     * Blue arc state. The "One" and "Two" arcs each have a head animator that writes the EndAngle
     * field, a pause animator that only takes up time, and a tail animator that writes the
     * StartAngle field.
     */
    private Paint mBluePaint;
    private ValueAnimator mBlueOneAnimator;
    private ValueAnimator mBlueOnePauseAnimator;
    private ValueAnimator mBlueOneEndAnimator;
    private float mBlueOneEndAngle;
    private float mBlueOneStartAngle;
    private float mBlueTwoEndAngle;
    private float mBlueTwoStartAngle;
    private ValueAnimator mBlueTwoAnimator;
    private ValueAnimator mBlueTwoPauseAnimator;
    private ValueAnimator mBlueTwoEndAnimator;


    private Paint mPurplePaint;
    private ValueAnimator mPurpleOneAnimator;
    private ValueAnimator mPurpleOnePauseAnimator;
    private ValueAnimator mPurpleOneEndAnimator;
    private float mPurpleOneEndAngle;
    private float mPurpleOneStartAngle;
    private float mPurpleTwoEndAngle;
    private float mPurpleTwoStartAngle;
    private ValueAnimator mPurpleTwoAnimator;
    private ValueAnimator mPurpleTwoPauseAnimator;
    private ValueAnimator mPurpleTwoEndAnimator;

    private Paint mPinkPaint;
    private ValueAnimator mPinkOneAnimator;
    private ValueAnimator mPinkOnePauseAnimator;
    private ValueAnimator mPinkOneEndAnimator;
    private float mPinkOneEndAngle;
    private float mPinkOneStartAngle;
    private float mPinkTwoEndAngle;
    private float mPinkTwoStartAngle;
    private ValueAnimator mPinkTwoAnimator;
    private ValueAnimator mPinkTwoPauseAnimator;
    private ValueAnimator mPinkTwoEndAnimator;

    /**
     * Oval that every arc is drawn in; onSizeChanged sets it to the view bounds inset by sWidth on
     * each side.
     */
    private RectF mViewRectF = new RectF();
    /**
     * Static, so the inset is computed once from the first instance's context and is then shared
     * by every instance.
     */
    private static int sWidth;

    private Choreographer mChoreographer;
    /**
     * Calls invalidate on the next frame; onDraw reposts it while loading, which redraws the view
     * once per frame.
     */
    private Choreographer.FrameCallback mFrameCallback;
    /**
     * Gates the frame loop in onDraw and the restart in mLoopListener, so clearing it stops both.
     */
    private volatile boolean mLoading = false;

    private AnimatorSet mLoadingAnimatorSet;
    private Animator.AnimatorListener mLoopListener;
    /**
     * Set only when the view is detached while loading, so that reattaching resumes the spinner.
     */
    private boolean mRestartOnAttach;

    public AccountSdkLoadingView(Context context) {
        super(context);
        init(context);
    }

    public AccountSdkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountSdkLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The paints are created inside the init*One methods, so these calls must come before any
     * draw. The set can only be wired after all twelve arc animators exist.
     */
    private void init(Context context) {
        if (sWidth == 0) {
            sWidth = DimenConverter.dpToPx(context, 4f);
        }

        mChoreographer = Choreographer.getInstance();
        // Only invalidates here; the next frame is requested from onDraw, not from this callback.
        mFrameCallback = frameTimeNanos -> invalidate();

        // Every angle starts at -90, so each sweep is zero and nothing shows before the head
        // animators move.
        reSet();
        initBlueOneAnimator();
        initBlueTwoAnimator();

        initPurpleOneAnimator();
        initPurpleTwoAnimator();

        initPinkOneAnimator();
        initPinkTwoAnimator();

        // These two animators have no update listener and serve only as 40 ms and 80 ms delays
        // before the purple and pink arcs start.
        ValueAnimator purpleOneStartAnimator = new ValueAnimator();
        purpleOneStartAnimator.setFloatValues(0, 1);
        purpleOneStartAnimator.setDuration(40);

        ValueAnimator pinkOneStartAnimator = new ValueAnimator();
        pinkOneStartAnimator.setFloatValues(0, 1);
        pinkOneStartAnimator.setDuration(80);

        mLoadingAnimatorSet = new AnimatorSet();
        // Timeline in ms: blue head 0–400, pause 0–120. The purple head starts at 40 and the pink
        // head at 80.
        mLoadingAnimatorSet.play(mBlueOneAnimator).with(mBlueOnePauseAnimator).with(purpleOneStartAnimator).with(pinkOneStartAnimator);
        // The blue tail starts when its pause ends, at 120, and runs to 560. In the same way the
        // purple tail runs 160–640 and the pink tail runs 200–680.
        mLoadingAnimatorSet.play(mBlueOneEndAnimator).after(mBlueOnePauseAnimator);

        mLoadingAnimatorSet.play(mPurpleOneAnimator).with(mPurpleOnePauseAnimator).after(purpleOneStartAnimator);
        mLoadingAnimatorSet.play(mPurpleOneEndAnimator).after(mPurpleOnePauseAnimator);

        mLoadingAnimatorSet.play(mPinkOneAnimator).with(mPinkOnePauseAnimator).after(pinkOneStartAnimator);
        mLoadingAnimatorSet.play(mPinkOneEndAnimator).after(mPinkOnePauseAnimator);


        // Each "Two" arc starts when its "One" head finishes. Blue two runs its head 400–800, its
        // pause 400–560 and its tail 560–1000. Purple two's tail ends at 1040 and pink two's at
        // 1080, which makes one cycle last about 1080 ms.
        mLoadingAnimatorSet.play(mBlueTwoAnimator).with(mBlueTwoPauseAnimator).after(mBlueOneAnimator);
        mLoadingAnimatorSet.play(mBlueTwoEndAnimator).after(mBlueTwoPauseAnimator);

        mLoadingAnimatorSet.play(mPurpleTwoAnimator).with(mPurpleTwoPauseAnimator).after(mPurpleOneAnimator);
        mLoadingAnimatorSet.play(mPurpleTwoEndAnimator).after(mPurpleTwoPauseAnimator);

        mLoadingAnimatorSet.play(mPinkTwoAnimator).with(mPinkTwoPauseAnimator).after(mPinkOneAnimator);
        mLoadingAnimatorSet.play(mPinkTwoEndAnimator).after(mPinkTwoPauseAnimator);

        mLoopListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs when the whole set ends. Resetting first puts all arcs back at zero length
                // before the next cycle begins. Because stop clears mLoading, it also stops the
                // loop.
                if (mLoading) {
                    reSet();
                    mLoadingAnimatorSet.start();
                }
            }
        };
        mLoadingAnimatorSet.addListener(mLoopListener);
    }

    private void initBlueOneAnimator() {
        mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBluePaint.setStrokeCap(Paint.Cap.ROUND);
        mBluePaint.setColor(Color.parseColor("#02C0F7"));
        // The stroke width is given in raw pixels, while the sWidth inset is derived from dp.
        mBluePaint.setStrokeWidth(12);
        mBluePaint.setStyle(Paint.Style.STROKE);

        mBlueOneAnimator = new ValueAnimator();
        mBlueOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueOneAnimator.setDuration(400);
        // Object values combine with the Float casts in the listeners; each update stores the
        // interpolated angle in a field that onDraw reads.
        mBlueOneAnimator.setObjectValues(-90f, 270f);
        mBlueOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBlueOneEndAngle = (float) animation.getAnimatedValue();
            }
        });

        // This is a gap of 120 ms between the head starting and the tail starting. During that gap
        // the arc lengthens faster than its tail follows.
        mBlueOnePauseAnimator = new ValueAnimator();
        mBlueOnePauseAnimator.setFloatValues(0, 1);
        mBlueOnePauseAnimator.setDuration(120);

        // Its duration is 40 ms longer than the head's, so the tail catches up only at the end.
        // The arc's sweep returns to zero when both angles reach 270.
        mBlueOneEndAnimator = new ValueAnimator();
        mBlueOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueOneEndAnimator.setDuration(440);
        mBlueOneEndAnimator.setObjectValues(-90f, 270f);
        mBlueOneEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBlueOneStartAngle = (float) animation.getAnimatedValue();
            }
        });

    }

    private void initBlueTwoAnimator() {
        mBlueTwoAnimator = new ValueAnimator();
        mBlueTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueTwoAnimator.setDuration(400);
        mBlueTwoAnimator.setObjectValues(-90f, 270f);
        mBlueTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBlueTwoEndAngle = (float) animation.getAnimatedValue();
            }
        });

        mBlueTwoPauseAnimator = new ValueAnimator();
        mBlueTwoPauseAnimator.setFloatValues(0, 1);
        // Blue two waits 160 ms before its tail starts, while every other pause is 120 ms.
        mBlueTwoPauseAnimator.setDuration(160);

        mBlueTwoEndAnimator = new ValueAnimator();
        mBlueTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueTwoEndAnimator.setDuration(440);
        mBlueTwoEndAnimator.setObjectValues(-90f, 270f);
        mBlueTwoEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBlueTwoStartAngle = (float) animation.getAnimatedValue();
            }
        });
    }

    private void initPinkOneAnimator() {
        mPinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPinkPaint.setStrokeCap(Paint.Cap.ROUND);
        mPinkPaint.setColor(Color.parseColor("#F84990"));
        mPinkPaint.setStrokeWidth(12);
        mPinkPaint.setStyle(Paint.Style.STROKE);

        mPinkOneAnimator = new ValueAnimator();
        mPinkOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkOneAnimator.setDuration(400);
        mPinkOneAnimator.setObjectValues(-90f, 270f);
        mPinkOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPinkOneEndAngle = (float) animation.getAnimatedValue();
            }
        });

        mPinkOnePauseAnimator = new ValueAnimator();
        mPinkOnePauseAnimator.setFloatValues(0, 1);
        mPinkOnePauseAnimator.setDuration(120);

        mPinkOneEndAnimator = new ValueAnimator();
        mPinkOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkOneEndAnimator.setDuration(480);
        mPinkOneEndAnimator.setObjectValues(-90f, 270f);
        mPinkOneEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPinkOneStartAngle = (float) animation.getAnimatedValue();
            }
        });

    }

    private void initPinkTwoAnimator() {
        mPinkTwoAnimator = new ValueAnimator();
        mPinkTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkTwoAnimator.setDuration(400);
        mPinkTwoAnimator.setObjectValues(-90f, 270f);
        mPinkTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPinkTwoEndAngle = (float) animation.getAnimatedValue();
            }
        });

        mPinkTwoPauseAnimator = new ValueAnimator();
        mPinkTwoPauseAnimator.setFloatValues(0, 1);
        mPinkTwoPauseAnimator.setDuration(120);

        mPinkTwoEndAnimator = new ValueAnimator();
        mPinkTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkTwoEndAnimator.setDuration(480);
        mPinkTwoEndAnimator.setObjectValues(-90f, 270f);
        mPinkTwoEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPinkTwoStartAngle = (float) animation.getAnimatedValue();
            }
        });
    }

    private void initPurpleOneAnimator() {
        mPurplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPurplePaint.setStrokeCap(Paint.Cap.ROUND);
        mPurplePaint.setColor(Color.parseColor("#784FFF"));
        mPurplePaint.setStrokeWidth(12);
        mPurplePaint.setStyle(Paint.Style.STROKE);

        mPurpleOneAnimator = new ValueAnimator();
        mPurpleOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleOneAnimator.setDuration(400);
        mPurpleOneAnimator.setObjectValues(-90f, 270f);
        mPurpleOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPurpleOneEndAngle = (float) animation.getAnimatedValue();
            }
        });

        mPurpleOnePauseAnimator = new ValueAnimator();
        mPurpleOnePauseAnimator.setFloatValues(0, 1);
        mPurpleOnePauseAnimator.setDuration(120);

        mPurpleOneEndAnimator = new ValueAnimator();
        mPurpleOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleOneEndAnimator.setDuration(480);
        mPurpleOneEndAnimator.setObjectValues(-90f, 270f);
        mPurpleOneEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPurpleOneStartAngle = (float) animation.getAnimatedValue();
            }
        });

    }

    private void initPurpleTwoAnimator() {
        mPurpleTwoAnimator = new ValueAnimator();
        mPurpleTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleTwoAnimator.setDuration(400);
        mPurpleTwoAnimator.setObjectValues(-90f, 270f);
        mPurpleTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPurpleTwoEndAngle = (float) animation.getAnimatedValue();
            }
        });

        mPurpleTwoPauseAnimator = new ValueAnimator();
        mPurpleTwoPauseAnimator.setFloatValues(0, 1);
        mPurpleTwoPauseAnimator.setDuration(120);

        mPurpleTwoEndAnimator = new ValueAnimator();
        mPurpleTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleTwoEndAnimator.setDuration(480);
        mPurpleTwoEndAnimator.setObjectValues(-90f, 270f);
        mPurpleTwoEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPurpleTwoStartAngle = (float) animation.getAnimatedValue();
            }
        });
    }

    /**
     * Sets each start and end pair to equal values, so every sweep in onDraw is zero. It is called
     * at init, before each loop restart and on stop.
     */
    private void reSet() {
        mBlueOneStartAngle = -90f;
        mBlueOneEndAngle = -90f;

        mBlueTwoStartAngle = -90f;
        mBlueTwoEndAngle = -90f;

        mPurpleOneStartAngle = -90f;
        mPurpleOneEndAngle = -90f;

        mPurpleTwoStartAngle = -90f;
        mPurpleTwoEndAngle = -90f;

        mPinkOneStartAngle = -90f;
        mPinkOneEndAngle = -90f;

        mPinkTwoStartAngle = -90f;
        mPinkTwoEndAngle = -90f;
    }

    /**
     * Clears the lifecycle listeners on the head and tail animators. The update listeners that
     * write the angles are added separately and are not removed by this call. The pause animators
     * are not touched.
     */
    private void removeBlueAnimatorListener() {
        if (mBlueOneAnimator != null) {
            mBlueOneAnimator.removeAllListeners();
        }

        if (mBlueOneEndAnimator != null) {
            mBlueOneEndAnimator.removeAllListeners();
        }

        if (mBlueTwoAnimator != null) {
            mBlueTwoAnimator.removeAllListeners();
        }

        if (mBlueTwoEndAnimator != null) {
            mBlueTwoEndAnimator.removeAllListeners();
        }

    }

    private void removePinkAnimatorListener() {
        if (mPinkOneAnimator != null) {
            mPinkOneAnimator.removeAllListeners();
        }

        if (mPinkOneEndAnimator != null) {
            mPinkOneEndAnimator.removeAllListeners();
        }

        if (mPinkTwoAnimator != null) {
            mPinkTwoAnimator.removeAllListeners();
        }

        if (mPinkTwoEndAnimator != null) {
            mPinkTwoEndAnimator.removeAllListeners();
        }

    }

    private void removePurpleAnimatorListener() {
        if (mPurpleOneAnimator != null) {
            mPurpleOneAnimator.removeAllListeners();
        }

        if (mPurpleOneEndAnimator != null) {
            mPurpleOneEndAnimator.removeAllListeners();
        }

        if (mPurpleTwoAnimator != null) {
            mPurpleTwoAnimator.removeAllListeners();
        }

        if (mPurpleTwoEndAnimator != null) {
            mPurpleTwoEndAnimator.removeAllListeners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each sweep is the absolute gap between head and tail. For example, head 90 and tail -90
        // gives a 180° arc starting at the top. Pink arcs are drawn first and blue arcs last, so
        // blue ends up on top where arcs overlap.
        canvas.drawArc(mViewRectF, mPinkOneStartAngle, Math.abs(mPinkOneEndAngle - mPinkOneStartAngle), false, mPinkPaint);
        canvas.drawArc(mViewRectF, mPurpleOneStartAngle, Math.abs(mPurpleOneEndAngle - mPurpleOneStartAngle), false, mPurplePaint);
        canvas.drawArc(mViewRectF, mBlueOneStartAngle, Math.abs(mBlueOneEndAngle - mBlueOneStartAngle), false, mBluePaint);

        canvas.drawArc(mViewRectF, mPinkTwoStartAngle, Math.abs(mPinkTwoEndAngle - mPinkTwoStartAngle), false, mPinkPaint);
        canvas.drawArc(mViewRectF, mPurpleTwoStartAngle, Math.abs(mPurpleTwoEndAngle - mPurpleTwoStartAngle), false, mPurplePaint);
        canvas.drawArc(mViewRectF, mBlueTwoStartAngle, Math.abs(mBlueTwoEndAngle - mBlueTwoStartAngle), false, mBluePaint);

        // Keeps the per-frame redraw going only while loading; after stop, no further frame is
        // requested.
        if (mLoading) {
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Insets by sWidth so that the stroke is not clipped at the edges. For example, w = h =
        // 100 with sWidth = 12 gives an oval from 12 to 88.
        mViewRectF.set(sWidth, sWidth, w - sWidth, h - sWidth);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before start so that a single detach leads to only one resume.
        if (mRestartOnAttach) {
            mRestartOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag must be set after stop, because stop clears mRestartOnAttach.
        if (mLoading) {
            stop();
            mRestartOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing if already loading. The invalidate triggers onDraw, which starts the
     * Choreographer loop.
     */
    public void start() {
        if (!mLoading) {
            mLoading = true;
            invalidate();
            if (mLoadingAnimatorSet != null) {
                // Removing and then adding the listener keeps it attached exactly once. stop
                // clears all listeners from the set, so the listener must be added again here for
                // looping to resume.
                mLoadingAnimatorSet.removeListener(mLoopListener);
                mLoadingAnimatorSet.addListener(mLoopListener);
                mLoadingAnimatorSet.start();
            }
        }
    }

    public void stop() {
        // mLoading is cleared before cancel is called. Because the set's listeners are also
        // removed first, the cancel cannot trigger a restart through mLoopListener.
        reSet();
        mLoading = false;
        mRestartOnAttach = false;
        try {
            removePinkAnimatorListener();
            removePurpleAnimatorListener();
            removeBlueAnimatorListener();
        }catch (Exception ie) {
            AccountSdkLog.e(ie.toString(), ie);
        } finally {
            // The finally block makes sure the set is still cancelled even if clearing the per-arc
            // listeners throws.
            if (mLoadingAnimatorSet != null) {
                mLoadingAnimatorSet.removeAllListeners();
                mLoadingAnimatorSet.cancel();
            }
        }

    }
}
