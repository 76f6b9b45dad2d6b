/*
 * Writes log messages to android.util.Log under a tag prefixed with "[MTA]-", choosing the Log
 * method that matches the level.
 */
package com.renvozo.library.analytics.base.logging;

class ConsoleLogger implements Logger {

    private final int level;

    public ConsoleLogger(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void print(int logLevel, String tag, String message) {
        // Only the four named levels produce output; a message that passes the level check but
        // carries another value, such as LEVEL_OFF (7), is dropped.
        if (logLevel >= level) {
            if (logLevel == BaseLog.LEVEL_DEBUG) {
                android.util.Log.d("[MTA]-" + tag, message);
            } else if (logLevel == BaseLog.LEVEL_INFO) {
                android.util.Log.i("[MTA]-" + tag, message);
            } else if (logLevel == BaseLog.LEVEL_WARNING) {
                android.util.Log.w("[MTA]-" + tag, message);
            } else if (logLevel == BaseLog.LEVEL_ERROR) {
                android.util.Log.e("[MTA]-" + tag, message);
            }
        }
    }
}
