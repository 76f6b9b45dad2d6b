package com.renvozo.library.analytics.base.logging;

/**
 * A sink of the SDK's log lines, with the lowest level it prints.
 */
public interface Logger {
    int getLevel();

    void print(int logLevel, String tag, String message);
}
