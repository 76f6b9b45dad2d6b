/*
 * Keeps one shared retry state, level and degraded flag, and maps the state to a wait time.
 * Callers advance the state with increaseState, clear it with resetState and read the wait from
 * getDelay. States 1 to 4 give 1 s, 3 s, 10 s and 60 s, or 2 s each when degraded, and any other
 * state gives 0.
 */
package com.renvozo.library.analytics.gid.core;

/**
 * Singleton holding the gid retry state and the delay for each state.
 */
class GidRetryBackoff {

    private static GidRetryBackoff instance = null;

    private final int delayBaseState1 = 1 * 1000;
    private final int delayBaseState2 = 3 * 1000;
    private final int delayBaseState3 = 10 * 1000;
    private final int maxDelay = 60 * 1000;

    /**
     * Each limited interval is 2 * 3000 / 3 = 2000 ms, so in degraded mode every active state
     * waits 2 s.
     */
    private final int limitedIntervalA = 2 * 3000 / 3;
    private final int limitedIntervalB = 2 * 3000 / 3;
    private final int limitedIntervalC = 2 * 3000 / 3;
    private final int limitedIntervalD = 2 * 3000 / 3;

    /**
     * 0 means idle. increaseState has no upper bound, so values above 4 count as inactive and give
     * no delay.
     */
    private int state = 0;
    private int level = 0;
    private boolean degraded = false;

    private GidRetryBackoff() {

    }

    private int delayForState1() {
        if (isDegraded()) {
            return limitedIntervalA;
        }
        return delayBaseState1;
    }

    private int delayForState2() {
        if (isDegraded()) {
            return limitedIntervalB;
        }
        return delayBaseState2;
    }

    private int delayForState3() {
        if (isDegraded()) {
            return limitedIntervalC;
        }
        return delayBaseState3;
    }

    private int delayForState4() {
        if (isDegraded()) {
            return limitedIntervalD;
        }
        return maxDelay;
    }

    private boolean isDegraded() {
        return degraded;
    }

    public int getState() {
        return state;
    }

    public int getLevel() {
        return level;
    }

    public int getDelay() {
        switch (state) {
            case 1:
                return delayForState1();
            case 2:
                return delayForState2();
            case 3:
                return delayForState3();
            case 4:
                return delayForState4();
        }
        return 0;
    }

    public boolean isStateActive() {
        return state >= 1 && state <= 4;
    }

    /**
     * Levels 1 and 3 stop retries; any other level, including the initial 0, allows them.
     */
    public boolean shouldRetry() {
        return !(level == 3 || level == 1);
    }

    public void resetState() {
        this.state = 0;
    }

    public void increaseState() {
        this.state += 1;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDegraded(boolean degraded) {
        this.degraded = degraded;
    }

    /**
     * Creates the instance on first use, checking again inside the class lock so that concurrent
     * first calls create only one object.
     */
    public static GidRetryBackoff getInstance() {
        if (instance == null) {
            synchronized (GidRetryBackoff.class) {
                if (instance == null) {
                    instance = new GidRetryBackoff();
                }
            }
        }
        return instance;
    }
}
