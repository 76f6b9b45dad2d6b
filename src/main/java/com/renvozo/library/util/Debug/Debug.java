package com.renvozo.library.util.Debug;

import android.util.Log;

public final class Debug {

    public static final String TAG = "Meitu";

    /**
     * Fixed at VERBOSE, so every level check below passes.
     */
    public static final DebugLevel LEVEL = DebugLevel.VERBOSE;

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (LEVEL.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(tag, msg == null ? "noMsg" : msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (LEVEL.isSameOrLessThan(DebugLevel.ERROR)) {
            // Null messages are logged as "noMsg".
            if (msg == null) {
                msg = "noMsg";
            }
            if (throwable == null) {
                Log.e(tag, msg);
                return;
            }
            Log.e(tag, msg, throwable);
        }
    }

    public static void error(Throwable throwable) {
        error(TAG, null, throwable);
    }

    public static void warning(Exception e) {
        if (LEVEL.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w(TAG, "", e);
        }
    }

    public enum DebugLevel implements Comparable<DebugLevel> {
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE;
        
        public static DebugLevel ALL = DebugLevel.VERBOSE;

        /**
         * True when this level's ordinal is at or above the argument's. VERBOSE passes every
         * level; NONE passes only NONE.
         */
        public boolean isSameOrLessThan(DebugLevel debugLevel) {
            return compareTo(debugLevel) >= 0;
        }
    }
}
