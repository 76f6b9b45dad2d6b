/*
 * Single sink contract for log records, with levels given as android.util.Log priorities.
 */
package app.logging;

public interface LogPrinter {
    void log(int level, String tag, Throwable t, String format, Object... args);
}
