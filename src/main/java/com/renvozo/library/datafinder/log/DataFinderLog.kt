/*
 * Sends tagged messages to BaseLog with the "[DataFinder]-" prefix, but only when the shared level
 * lets that severity through. The format overloads build the message with String.format before
 * passing it on, and they do so only after the level check passes.
 */
package com.renvozo.library.datafinder.log

import android.util.Log
import com.renvozo.library.analytics.base.logging.BaseLog

/**
 * The methods here log at DEBUG to ERROR, so the default of ASSERT suppresses every one; set it
 * to DEBUG to let all of them through.
 */
object DataFinderLog {
    /**
     * A call logs when its severity is at least this value, using Android's ordering DEBUG 3, INFO
     * 4, WARN 5, ERROR 6, ASSERT 7; for example, WARN lets w and e through and drops d and i.
     */
    var level = Log.ASSERT

    fun d(tag: String?, msg: String?) {
        if (Log.DEBUG >= level) {
            BaseLog.debug("[DataFinder]-", tag, msg)
        }
    }

    fun e(tag: String?, msg: String?) {
        if (Log.ERROR >= level) {
            BaseLog.error("[DataFinder]-", tag, msg)
        }
    }

    fun i(tag: String?, msg: String?) {
        if (Log.INFO >= level) {
            BaseLog.info("[DataFinder]-", tag, msg)
        }
    }

    fun w(tag: String?, msg: String?) {
        if (Log.WARN >= level) {
            BaseLog.warn("[DataFinder]-", tag, msg)
        }
    }

    fun d(tag: String?, format: String?, vararg objects: Any?) {
        if (Log.DEBUG >= level) {
            // A null format throws NullPointerException here, but only when the level allows the
            // call; when the call is suppressed, no formatting is done at all.
            BaseLog.debug("[DataFinder]-", tag, String.format(format!!, *objects))
        }
    }

    fun e(tag: String?, format: String?, vararg objects: Any?) {
        if (Log.ERROR >= level) {
            BaseLog.error("[DataFinder]-", tag, String.format(format!!, *objects))
        }
    }

    fun i(tag: String?, format: String?, vararg objects: Any?) {
        if (Log.INFO >= level) {
            BaseLog.info("[DataFinder]-", tag, String.format(format!!, *objects))
        }
    }

    fun w(tag: String?, format: String?, vararg objects: Any?) {
        if (Log.WARN >= level) {
            BaseLog.warn("[DataFinder]-", tag, String.format(format!!, *objects))
        }
    }
}
