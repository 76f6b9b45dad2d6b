package com.renvozo.library.account.camera.library.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Touch gestures over the camera preview: taps, double taps, long presses, flings by direction,
 * scrolls, the first (major) and further (minor) fingers, and two-finger pinches, reported to one
 * {@link OnGestureListener}. Built on the platform's GestureDetector and ScaleGestureDetector.
 */
public class MTGestureDetector {

    /** Receives the recognized gestures; the return values say whether the gesture was used. */
    public interface OnGestureListener {
        void onCancel(PointF point, MotionEvent e);

        boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3);

        boolean onDown(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onLongPress(MotionEvent e);

        boolean onLongPressUp(MotionEvent e);

        boolean onMajorFingerDown(MotionEvent e);

        boolean onMajorFingerUp(MotionEvent e);

        boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onMinorFingerDown(MotionEvent e);

        boolean onMinorFingerUp(MotionEvent e);

        boolean onPinch(MTGestureDetector gestureDetector);

        boolean onPinchBegin(MTGestureDetector gestureDetector);

        void onPinchEnd(MTGestureDetector gestureDetector);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onShowPress(MotionEvent e);

        void onSingleTap(MotionEvent e1, MotionEvent e2);

        boolean onTap(MotionEvent e1, MotionEvent e2);
    }

    private final OnGestureListener mListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private MotionEvent mDownEvent;
    private MotionEvent mFirstTapDown;
    private boolean mInLongPress;
    private boolean mPinching;

    public MTGestureDetector(Context context, OnGestureListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return mListener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                mListener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener.onTap(mDownEvent != null ? mDownEvent : e, e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mListener.onSingleTap(e, e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mListener.onDoubleTap(mFirstTapDown != null ? mFirstTapDown : e, e, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mInLongPress = true;
                mListener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mPinching) {
                    return false;
                }
                boolean used = mListener.onScroll(e1, e2, distanceX, distanceY);
                if (e2.getPointerCount() == 1) {
                    used |= mListener.onMajorScroll(e1, e2, distanceX, distanceY);
                }
                return used;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean used = mListener.onFling(e1, e2, velocityX, velocityY);
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    used |= velocityX > 0
                            ? mListener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY)
                            : mListener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
                } else {
                    used |= velocityY > 0
                            ? mListener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY)
                            : mListener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
                }
                return used;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mPinching = mListener.onPinchBegin(MTGestureDetector.this);
                return mPinching;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return mListener.onPinch(MTGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mPinching = false;
                mListener.onPinchEnd(MTGestureDetector.this);
            }
        });
    }

    /** The scale change since the previous pinch step; 1 when no pinch runs. */
    public float getScaleFactor() {
        return mScaleDetector.getScaleFactor();
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean used = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDownEvent != null) {
                    if (mFirstTapDown != null) {
                        mFirstTapDown.recycle();
                    }
                    mFirstTapDown = mDownEvent;
                }
                mDownEvent = MotionEvent.obtain(event);
                mInLongPress = false;
                used |= mListener.onMajorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                used |= mListener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                used |= mListener.onMinorFingerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                used |= mListener.onMajorFingerUp(event);
                if (mInLongPress) {
                    mInLongPress = false;
                    used |= mListener.onLongPressUp(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mInLongPress = false;
                mListener.onCancel(new PointF(event.getX(), event.getY()), event);
                break;
            default:
                break;
        }
        used |= mScaleDetector.onTouchEvent(event);
        used |= mGestureDetector.onTouchEvent(event);
        return used;
    }
}
