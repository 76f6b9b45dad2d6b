/*
 * Measures frames per second from one call per frame. updateFps adds the time since the previous
 * call and counts frames until at least 1000 ms have passed, then publishes the count as the rate
 * and starts a new window. The listener runs through the given Handler while that Handler is still
 * reachable, otherwise directly on the calling thread.
 */
package com.renvozo.library.account.camera.library.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public final class FpsSampler {
    public interface OnFpsUpdateListener {
        void onFpsUpdate(long fps);
    }

    private OnFpsUpdateListener mOnFpsUpdateListener;
    private WeakReference<Handler> mWeakHandler;
    private long mLastTime = 0;
    private long mTotalTime = 0;
    private long mFrameCount = 0;
    private long mFps;

    public FpsSampler(OnFpsUpdateListener onFpsUpdateListener, Handler handler) {
        mOnFpsUpdateListener = onFpsUpdateListener;
        mWeakHandler = new WeakReference<>(handler);
    }

    public long updateFps() {
        long currentTime = System.currentTimeMillis();
        // mLastTime starts at 0, so the first call sees the whole epoch time as elapsed and at
        // once reports a rate of 0.
        mTotalTime += (currentTime - mLastTime);
        if (mTotalTime >= 1 * 1000) {
            mFps = mFrameCount;
            if (mOnFpsUpdateListener != null ) {
                Handler handler = mWeakHandler.get();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnFpsUpdateListener.onFpsUpdate(mFps);
                        }
                    });
                } else {
                    mOnFpsUpdateListener.onFpsUpdate(mFps);
                }
            }
            mFrameCount = 0;
            mTotalTime = 0;
        } else {
            mFrameCount++;
        }
        mLastTime = currentTime;

        return mFps;
    }
}
