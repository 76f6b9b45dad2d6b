package com.renvozo.library.appcia.base.log;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * The CIA SDK's log: every call is filtered by the level set from the builders and handed to the
 * writer set by the director (android.util.Log until one is set).
 */
public final class AppCIALog {

    public static int logLevel = Log.ERROR;
    public static boolean isEnableLog = false;
    public static boolean isEnableFrequentlyLog = false;
    private static AppCIALogWriter writer;

    private AppCIALog() {
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
        isEnableLog = level <= Log.DEBUG;
    }

    public static boolean isEnableLog() {
        return isEnableLog;
    }

    public static void setEnableFrequentlyLog(boolean enable) {
        isEnableFrequentlyLog = enable;
    }

    public static void setPluginLogImp(AppCIALogWriter logWriter) {
        writer = logWriter;
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        if (priority < logLevel) {
            return;
        }
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        if (writer != null) {
            writer.log(priority, tag, text);
        } else {
            Log.println(priority, tag, text);
        }
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Throwable tr, String msg) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, Function0<String> msg) {
        if (Log.DEBUG >= logLevel) {
            print(Log.DEBUG, tag, msg.invoke(), null);
        }
    }

    public static void d1(String tag, String format, Object... args) {
        if (Log.DEBUG >= logLevel) {
            print(Log.DEBUG, tag, format(format, args), null);
        }
    }

    public static void i(String tag, Throwable tr, String msg) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void i1(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Throwable tr, String msg) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void w1(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr, String msg) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, Throwable tr, Function0<String> msg) {
        if (Log.ERROR >= logLevel) {
            print(Log.ERROR, tag, msg.invoke(), tr);
        }
    }

    public static void e1(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e1(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }
}
