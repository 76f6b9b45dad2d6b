/*
 * Static logging facade over android.util.Log with a global tag, level and master switch. Each
 * print method writes only when setLogPrint(true) has been called, the message is non-empty and
 * the configured level is at least as verbose as the message's level. Printing is off until
 * setLogPrint enables it, so every call is silent by default.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log 日志处理类
 */
public class AccountSdkLog {

    private static String mTag = "AccountLog";
    private static DebugLevel mDebugLevel = DebugLevel.VERBOSE;
    private static final int MAX_LOG_SIZE = 3072;
    private static boolean mIsPrint = false;

    /**
     * Declaration order is the rule: later constants are more verbose. isSameOrLessThan is true
     * when this level is at or after the other. With the level set to INFO, e() and i() print
     * while d() and v() don't. NONE blocks all of them.
     */
    public enum DebugLevel implements Comparable<DebugLevel> {
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE;

        public static DebugLevel ALL = VERBOSE;

        public boolean isSameOrLessThan(DebugLevel other) {
            return compareTo(other) >= 0;
        }
    }

    public static String getTag() {
        return mTag;
    }

    public static void setTag(String tag) {
        mTag = tag;
    }

    /**
     * While printing is off this reports NONE, but the stored level is kept and comes back when
     * printing is turned on.
     */
    public static DebugLevel getDebugLevel() {
        if (!mIsPrint) {
            return DebugLevel.NONE;
        }
        return mDebugLevel;
    }

    public static void setDebugLevel(DebugLevel l) {
        if (l == null) {
            // Rejected because every print method calls isSameOrLessThan on the stored level.
            throw new IllegalArgumentException("debugLevel must not be null!");
        }
        mDebugLevel = l;
    }

    public static void setLogPrint(boolean isPrintLog) {
        mIsPrint = isPrintLog;
    }

    private static boolean isPrint() {
        return mIsPrint;
    }

    public static void v(String msg) {
        if (isPrint() && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.v(mTag, msg);
        }
    }

    public static void d(String msg) {
        if (isPrint() && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(mTag, msg);
        }
    }

    public static void i(String msg) {
        if (isPrint() && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i(mTag, msg);
        }
    }

    public static void w(String msg) {
        if (isPrint() && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w(mTag, msg);
        }
    }

    public static void e(String msg) {
        if (isPrint() && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(mTag, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (isPrint() && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(mTag, msg, tr);
        }
    }

    /**
     * Gated at INFO. Text over 3072 characters is split: 7000 characters go out as 3072 and 3072
     * at verbose level, then the remaining 856 at error level. A string of exactly 6144 leaves a
     * final chunk of 3072 for the error-level call.
     */
    public static void printFullLog(String allLog) {
        if (isPrint() && !TextUtils.isEmpty(allLog) && mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            Log.v(mTag, "********** print full log ******* \n");
            int sizeOfString = allLog.length();
            if (((long) sizeOfString) <= 3072) {
                Log.v(getTag(), allLog);
                return;
            }
            // Logs 3072-char chunks from the front, then the remainder
            while (allLog.length() > 3072) {
                String tmp = allLog.substring(0, 3072);
                allLog = allLog.substring(3072);
                Log.v(getTag(), tmp);
            }
            Log.e(getTag(), allLog);
        }
    }

    public static void log(DebugLevel level, String msg) {
        // A NONE level falls through to default and prints nothing. A null level throws
        // NullPointerException from the switch.
        switch (level) {
            case ERROR:
                e(msg);
                return;
            case WARNING:
                w(msg);
                return;
            case INFO:
                i(msg);
                return;
            case DEBUG:
                d(msg);
                return;
            case VERBOSE:
                v(msg);
                return;
            default:
                return;
        }
    }

    public static void logStack() {
        if (isPrint()) {
            StringBuilder stackTraceMsg = new StringBuilder();
            StackTraceElement[] stackEls = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTraceElement : stackEls) {
                // Drops the logStack frame itself. The other frames, including
                // Thread.getStackTrace, are kept.
                if (!stackTraceElement.getMethodName().equals("logStack")) {
                    stackTraceMsg.append("\t");
                    stackTraceMsg.append(stackTraceElement.toString());
                    stackTraceMsg.append("\n");
                }
            }
            // Needs printing on and a level of at least ERROR. The trace is written at info level.
            if (mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
                Log.i(mTag, stackTraceMsg.toString());
            }
        }
    }
}
