/*
 * Sends every log call through one static entry point. That entry point hands each record to the
 * printer in sinks[0] with an MTSS_ tag prefix, or buffers it in pending while no printer is set.
 * flush later replays the buffer through a given LogcatPrinter. The buffer is capped: reaching
 * 2000 records clears it and turns buffering off.
 */
package app.logging;

import android.util.Log;


import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class MtssLog {
    public static final List<LogRecord> pending = Collections.synchronizedList(new LinkedList<LogRecord>());
    /**
     * One-slot printer holder, read under its own lock.
     */
    public static final LogPrinter[] sinks = new LogPrinter[1];
    public static final int minLevel = Log.VERBOSE;

    public static boolean enabled = true;

    public static void info(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, null, format, args);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, null, message);
    }

    public static void error(String tag, Throwable e, String format, Object... args) {
        log(Log.ERROR, tag, e, format, args);
    }

    public static void log(int level, String tag, Throwable e, String format, Object... args) {
        if (minLevel <= level) {
            LogPrinter sink = null;
            synchronized (sinks) {
                sink = sinks[0];
            }
            if (sink != null) {
                sink.log(level, "MTSS_" + tag, e, format, args);
            } else if (enabled) {
                // buffer records until a printer is available
                if (pending.size() < 2000) {
                    pending.add(new LogRecord(level, tag, e, format, args));
                } else {
                    pending.clear();
                    enabled = false;
                }
            }
        }
    }

    public static void flush(LogcatPrinter logcatPrinter) {
        // Returns early without taking the lock.
        if (pending.isEmpty()) {
            return;
        }
        List<LogRecord> records;
        // Copying and clearing happen under the list's lock, so a record added in between is not
        // lost; printing then runs outside the lock.
        synchronized (pending) {
            records = new LinkedList<LogRecord>(pending);
            pending.clear();
        }
        for (LogRecord r : records) {
            logcatPrinter.log(r.level, "MTSS_" + r.tag, r.t, r.format, r.args);
        }
    }

    public static final class LogRecord {
        public final int level;
        public final String tag;
        public final Throwable t;
        public final String format;
        public final Object[] args;

        /**
         * Keeps the unprefixed tag; the prefix is added when the record is printed.
         */
        public LogRecord(int level, String tag, Throwable t, String format, Object[] args) {
            this.level = level;
            this.tag = tag;
            this.t = t;
            this.format = format;
            this.args = args;
        }
    }
}
