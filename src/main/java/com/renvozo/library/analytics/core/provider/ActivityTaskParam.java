/*
 * Carries one page lifecycle event from the provider to the analyzer: the tracked page counts and
 * states before and after the event, plus the page hash, name, intent, time, full name and
 * referrer. Callers get instances from obtain, which takes one from a shared pool when the pool is
 * not empty and allocates otherwise, then overwrites every field through fill.
 */
package com.renvozo.library.analytics.core.provider;

import java.util.LinkedList;

class ActivityTaskParam {

    /**
     * Guards only the poll from the pool; fill then runs outside the lock on an instance no other
     * caller holds.
     */
    private static final Object poolLock = new Object();
    private static final LinkedList<ActivityTaskParam> pool = new LinkedList<ActivityTaskParam>();

    int prevSize;
    int nowSize;
    int prevState;
    int nowState;

    int hashCode;

    long time;
    String name;
    String intent;
    String fullName;
    String referrer;

    /**
     * With an empty pool a new instance is created. With one pooled instance, that instance is
     * removed from the pool and refilled.
     */
    public static ActivityTaskParam obtain(int prevSize, int nowSize, int prevState,
                                           int nowState, int hashCode, String name,
                                           String intent, long time, String fullName, String referrer) {
        final ActivityTaskParam param;
        synchronized (poolLock) {
            if (!pool.isEmpty()) {
                param = pool.pollFirst();
            } else {
                param = null;
            }
        }
        final ActivityTaskParam target;
        if (param != null) {
            target = param;
        } else {
            target = new ActivityTaskParam();
        }
        target.fill(prevSize, nowSize, prevState, nowState, hashCode, name, intent, time,
                fullName, referrer);
        return target;
    }

    private ActivityTaskParam() {
    }

    public void fill(int prevSize, int nowSize, int prevState, int nowState, int hashCode,
                     String name, String intent, long time, String fullName, String referrer) {
        this.prevSize = prevSize;
        this.nowSize = nowSize;
        this.prevState = prevState;
        this.nowState = nowState;
        this.hashCode = hashCode;
        this.name = name;
        this.intent = intent;
        this.time = time;
        this.fullName = fullName;
        this.referrer = referrer;
    }

    /**
     * Prints only the hash, name and time, which is what the provider's and analyzer's log lines
     * show.
     */
    @Override
    public String toString() {
        return "ActivityTaskParam{" +
                "mHashCode=" + hashCode +
                ", mName='" + name + '\'' +
                ", mTime=" + time +
                '}';
    }
}
