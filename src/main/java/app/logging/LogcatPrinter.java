/*
 * Writes log records to logcat and drops those below the threshold.
 */
package app.logging;

import android.util.Log;

public final class LogcatPrinter implements LogPrinter {
    public final int threshold;

    public LogcatPrinter(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public final void log(int level, String tag, Throwable t, String format, Object... args) {
        // Example: with threshold Log.INFO, a Log.DEBUG record is dropped.
        if (threshold > level) {
            return;
        }

        // Without args the text is not passed through String.format, so a literal % in a plain
        // message stays intact.
        if (args.length == 0) {
            if (t != null) {
                format += "\n" + Log.getStackTraceString(t);
            }
        } else {
            if (t != null) {
                format = String.format(format, args) + "\n" + Log.getStackTraceString(t);
            } else {
                format = String.format(format, args);
            }
        }
        Log.println(level, tag, format);
    }
}
