package com.renvozo.library.analytics.sdk.utils;

import android.util.Log;

import com.renvozo.library.analytics.base.logging.BaseLog;

/**
 * The analytics SDK's log, written through BaseLog with the "[Teemo]-" prefix. Log priorities run
 * DEBUG 3 to ERROR 6; the default of 7 prints nothing until setLevel lowers it.
 */
public final class TeemoLog {

    private static final String PREFIX = "[Teemo]-";
    private static int level = 7;

    private TeemoLog() {
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void d(String tag, String format, Object... args) {
        if (Log.DEBUG >= level) {
            BaseLog.debug(PREFIX, tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (Log.INFO >= level) {
            BaseLog.info(PREFIX, tag, format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (Log.WARN >= level) {
            BaseLog.warn(PREFIX, tag, format(format, args));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (Log.WARN >= level) {
            BaseLog.warn(PREFIX, tag, msg + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (Log.ERROR >= level) {
            BaseLog.error(PREFIX, tag, format(format, args));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Log.ERROR >= level) {
            BaseLog.error(PREFIX, tag, msg + '\n' + Log.getStackTraceString(tr));
        }
    }

    /**
     * A failure that should never happen: written whatever the level.
     */
    public static void wtf(String tag, String msg) {
        BaseLog.error(PREFIX, tag, msg);
    }
}
