package com.renvozo.library.analytics.base.logging;

/**
 * Log levels of the analytics modules, with the android.util.Log priority each stands for.
 */
public enum LogLevel {
    DEBUG(BaseLog.LEVEL_DEBUG),
    INFO(BaseLog.LEVEL_INFO),
    WARN(BaseLog.LEVEL_WARNING),
    ERROR(BaseLog.LEVEL_ERROR),
    OFF(BaseLog.LEVEL_OFF);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
