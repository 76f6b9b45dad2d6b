package com.renvozo.konnect.logger

/**
 * 日志级别
 */
enum class Severity(val icon: String) {

    /**
     * 调试日志
     */
    DEBUG("\u2699\ufe0f"),

    /**
     * 信息日志
     */
    INFO("\u2139\ufe0f"),

    /**
     * 警告日志
     */
    WARN("\u26a0\ufe0f"),

    /**
     * 错误日志
     */
    ERROR("\u274c");

    /**
     * Display name only; the icon is kept separately in icon.
     */
    override fun toString(): String {
        return when (this) {
            DEBUG -> "Debug"
            INFO -> "Info"
            WARN -> "Warn"
            ERROR -> "Error"
        }
    }

    companion object {
        /**
         * Level used when none is given.
         */
        val DEFAULT = INFO
    }
}
