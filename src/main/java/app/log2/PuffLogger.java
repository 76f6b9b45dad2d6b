/*
 * Static logger for the tag "puff". Each public helper hands a level and text to log. That method
 * drops anything below the shared volatile level, prefixes the caller's class and method, formats
 * any arguments and appends an exception trace. Output goes straight to logcat while backend is
 * null. Once backend is set, routing goes through the LogSink in ServiceHolder.instance.
 */
package app.log2;

import android.text.TextUtils;
import android.util.Log;

import androidx.compose.ui.text.StringBuilderOutlines;

import java.io.Serializable;
import java.text.MessageFormat;

import logging.LogSink;

import upload.strategy.ServiceHolder;

/**
 * Logging wrapper with the "puff" tag
 */
public final class PuffLogger {

    /**
     * Threshold compared against Android's level numbers, from VERBOSE 2 to ERROR 6. With the
     * default INFO, a debug call at 3 returns before any stack or string work is done.
     */
    public static volatile int level = Log.INFO;

    /**
     * Only its nullness is read here: while it is null, every message goes directly to logcat.
     */
    public static ServiceHolder backend;

    public static void debug(Serializable serializable) {
        log(Log.DEBUG, null, String.valueOf(serializable));
    }

    public static void info(String content) {
        log(Log.INFO, null, String.valueOf(content));
    }

    public static void warn(Serializable serializable) {
        log(Log.WARN, null, String.valueOf(serializable));
    }

    public static void warnFormat(String content, Object... args) {
        log(Log.WARN, null, content, args);
    }

    /**
     * A Throwable is logged as its full stack trace; any other value, null included, goes through
     * String.valueOf, so error(null) logs "null".
     */
    public static void error(Serializable serializable) {
        String content = serializable != null && serializable instanceof Throwable
                ? Log.getStackTraceString((Throwable) serializable)
                : String.valueOf(serializable);
        log(Log.ERROR, null, content);
    }

    public static void errorFormat(String content, Object... args) {
        log(Log.ERROR, null, content, args);
    }

    public static void debugFormat(String content, Object... args) {
        log(Log.DEBUG, null, content, args);
    }

    public static void log(int logLevel, Exception e, String content, Object... args) {
        if (logLevel < level) {
            return;
        }
        StringBuilder builder = new StringBuilder("[");
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        String caller;
        // Frame 6 of the current thread's stack is taken as the caller; a stack of six or fewer
        // frames leaves the caller empty.
        if (stackTraces != null && stackTraces.length > 6) {
            StackTraceElement element = stackTraces[6];
            caller = getTagNoReflect(element.getClassName()) + "#" + element.getMethodName();
        } else {
            caller = "";
        }
        StringBuilder contentBuilder = new StringBuilder(StringBuilderOutlines.b(caller, "] ", builder));
        // With arguments, text without a percent sign is used as a MessageFormat pattern and text
        // with one as a String.format pattern: "size {0}" with 3 gives "size 3", and so does "size
        // %d".
        if (args.length > 0) {
            if (TextUtils.isEmpty(content) || !content.contains("%")) {
                contentBuilder.append(MessageFormat.format(content, args));
            } else {
                contentBuilder.append(String.format(content, args));
            }
        } else {
            contentBuilder.append(content);
        }
        // The exception's trace goes on its own line after the message.
        if (e != null) {
            contentBuilder.append("\n");
            contentBuilder.append(Log.getStackTraceString(e));
        }
        if (backend == null) {
            Log.println(logLevel, "puff", contentBuilder.toString());
            return;
        }
        String message = contentBuilder.toString();
        // Routing reads ServiceHolder.instance, not backend, so the sink must be set whenever
        // backend is.
        LogSink sink = ServiceHolder.instance;
        // DEBUG goes through the sink; other levels print to logcat only when the sink has a target
        if (logLevel == Log.VERBOSE) {
            if (message == null) {
                message = "noMsg";
            }
            if (sink.delegate != null) {
                Log.v("puff", message);
            }
        } else if (logLevel == Log.DEBUG) {
            sink.debug("puff", message);
        } else if (logLevel == Log.INFO) {
            if (message == null) {
                message = "noMsg";
            }
            if (sink.delegate != null) {
                Log.i("puff", message);
            }
        } else if (logLevel == Log.WARN) {
            if (message == null) {
                message = "noMsg";
            }
            if (sink.delegate != null) {
                Log.w("puff", message);
            }
        } else if (logLevel == Log.ERROR) {
            if (message == null) {
                message = "noMsg";
            }
            if (sink.delegate != null) {
                Log.e("puff", message);
            }
        }
    }

    /**
     * Because the simple name PuffLogger is ten characters, the else branch runs and strips the
     * package: "app.log2.PuffLogger" becomes "PuffLogger". A name without a dot is kept whole,
     * since lastIndexOf returns -1.
     */
    private static String getTagNoReflect(String name) {
        StringBuilder tag = new StringBuilder();
        if (PuffLogger.class.getSimpleName().length() < 3) {
            tag.append(name);
        } else {
            tag.append(name.substring(name.lastIndexOf('.') + 1));
        }
        return tag.toString();
    }
}
