package com.renvozo.library.analytics.base.observer;

import android.os.SystemClock;

/**
 * One observed moment: its payload, the wall-clock time and the elapsed (using) time it was made at.
 */
public class ObserverAtom<T> {
    public final T mParam;
    public final long mTime;
    public final long usingTime;

    public ObserverAtom(T param) {
        mParam = param;
        mTime = System.currentTimeMillis();
        usingTime = SystemClock.elapsedRealtime();
    }

    public long getTime() {
        return mTime;
    }
}
