/*
 * Static logging front end. The short methods d, i, w and e check the message level against a
 * global threshold, then pass a tag built from the "[Base]-" prefix and the module to the
 * long-named methods, which hand it to Holder. Holder keeps a chain of Logger instances, starting
 * with a console logger at the debug level, and forwards every print to each one; each logger
 * applies its own level. The threshold starts at LEVEL_OFF, so the short methods drop everything
 * until setLevel or addLogger lowers it.
 */
package com.renvozo.library.analytics.base.logging;

import androidx.compose.animation.core.StringOutlines;

import com.renvozo.library.analytics.base.utils.SingleChain;

import device.TrackedFile;

public final class BaseLog {

    /**
     * These values match the android.util.Log priority numbers, with higher meaning more severe; a
     * message passes a threshold when its level is at or above it.
     */
    public static final int LEVEL_DEBUG = 3;

    public static final int LEVEL_ERROR = 6;

    public static final int LEVEL_INFO = 4;

    public static final int LEVEL_OFF = 7;

    public static final int LEVEL_WARNING = 5;

    /**
     * Global gate used only by the short methods. Since a message passes when its level is at
     * least this value, LEVEL_OFF (7) blocks all four levels.
     */
    private static int level = LEVEL_OFF;

    /**
     * Recomputes the gate as the lowest level in the chain. The chain starts with a console logger
     * at LEVEL_DEBUG, so after any call the gate is at most 3 and debug messages pass.
     */
    public static void addLogger(Logger logger) {
        Holder.INSTANCE.loggers.append(logger);
        level = Holder.INSTANCE.getLevel();
    }

    /**
     * Levels outside 3..7 are treated as LEVEL_OFF, and an off logger is not added. The global
     * gate is not recomputed here, so the file logger only gets short-method messages that the
     * current gate already lets through.
     */
    public static void addNewFileLogger(int level, TrackedFile fileTarget) {
        if (level > LEVEL_OFF || level < LEVEL_DEBUG) {
            level = LEVEL_OFF;
        }
        if (level == LEVEL_OFF) {
            return;
        }
        Holder.INSTANCE.loggers.append(new BlockFileLogger(level, fileTarget));
    }

    public static void d(String module, String message) {
        if (BaseLog.LEVEL_DEBUG >= level) {
            debug("[Base]-", module, message);
        }
    }

    /**
     * Skips the global gate: the message reaches every logger in the chain, and each one filters
     * it by its own level.
     */
    public static void debug(String prefix, String module, String message) {
        Holder.INSTANCE.print(LEVEL_DEBUG, StringOutlines.concat(prefix, module), message);
    }

    public static void e(String module, String message) {
        if (BaseLog.LEVEL_ERROR >= level) {
            error("[Base]-", module, message);
        }
    }

    public static void error(String prefix, String module, String message) {
        Holder.INSTANCE.print(LEVEL_ERROR, StringOutlines.concat(prefix, module), message);
    }

    public static int getLevel() {
        return level;
    }

    public static void i(String module, String message) {
        if (BaseLog.LEVEL_INFO >= level) {
            info("[Base]-", module, message);
        }
    }

    public static void info(String prefix, String module, String message) {
        Holder.INSTANCE.print(LEVEL_INFO, StringOutlines.concat(prefix, module), message);
    }

    /**
     * Out-of-range values, such as 0 or 9, turn logging off rather than being clamped to the
     * nearest level.
     */
    public static void setLevel(int level) {
        if (level > LEVEL_OFF || level < LEVEL_DEBUG) {
            level = LEVEL_OFF;
        }
        BaseLog.level = level;
    }

    public static void w(String module, String message) {
        if (BaseLog.LEVEL_WARNING >= level) {
            warn("[Base]-", module, message);
        }
    }

    public static void warn(String prefix, String module, String message) {
        Holder.INSTANCE.print(LEVEL_WARNING, StringOutlines.concat(prefix, module), message);
    }

    /**
     * Formatting happens only after the gate passes, so a suppressed message costs no
     * String.format call.
     */
    public static void d(String module, String format, Object... args) {
        if (BaseLog.LEVEL_DEBUG >= level) {
            debug("[Base]-", module, String.format(format, args));
        }
    }

    public static void e(String module, String format, Object... args) {
        if (BaseLog.LEVEL_ERROR >= level) {
            error("[Base]-", module, String.format(format, args));
        }
    }

    public static void i(String module, String format, Object... args) {
        if (BaseLog.LEVEL_INFO >= level) {
            info("[Base]-", module, String.format(format, args));
        }
    }

    public static void w(String module, String format, Object... args) {
        if (BaseLog.LEVEL_WARNING >= level) {
            warn("[Base]-", module, String.format(format, args));
        }
    }

    /**
     * Formats unconditionally before handing the message off, since no gate is checked here.
     */
    public static void debug(String prefix, String module, String format, Object... args) {
        Holder.INSTANCE.print(LEVEL_DEBUG, StringOutlines.concat(prefix, module), String.format(format, args));
    }

    public static void error(String prefix, String module, String format, Object... args) {
        Holder.INSTANCE.print(LEVEL_ERROR, StringOutlines.concat(prefix, module), String.format(format, args));
    }

    public static void info(String prefix, String module, String format, Object... args) {
        Holder.INSTANCE.print(LEVEL_INFO, StringOutlines.concat(prefix, module), String.format(format, args));
    }

    public static void warn(String prefix, String module, String format, Object... args) {
        Holder.INSTANCE.print(LEVEL_WARNING, StringOutlines.concat(prefix, module), String.format(format, args));
    }

    public static class Holder implements Logger {

        static volatile Holder INSTANCE = new Holder();

        /**
         * Head of the chain: a console logger at LEVEL_DEBUG. Appended loggers follow it and
         * receive prints in the order they were added.
         */
        private final SingleChain<Logger> loggers = SingleChain.with(new ConsoleLogger(LEVEL_DEBUG));

        private Holder() {
        }

        /**
         * Takes the minimum over the chain, starting from LEVEL_OFF; for example, the console
         * logger at 3 plus a logger at 5 gives 3.
         */
        @Override
        public int getLevel() {
            int level = LEVEL_OFF;
            SingleChain<Logger> chain = loggers;
            while (chain != null) {
                Logger logger = chain.mNode;
                level = Math.min(level, logger.getLevel());
                chain = chain.next();
            }
            return level;
        }

        /**
         * Forwards every message unfiltered; each logger decides whether to output it.
         */
        @Override
        public void print(int logLevel, String tag, String message) {
            SingleChain<Logger> chain = loggers;
            while (chain != null) {
                Logger logger = chain.mNode;
                logger.print(logLevel, tag, message);
                chain = chain.next();
            }
        }
    }
}
