/*
 * Records internal SDK errors and report retries as events, passing a new EventParam to a new
 * EventCollector on each call. The class can't be instantiated, so only its companion functions
 * are used.
 */
package com.renvozo.library.analytics.sdk.utils

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.utils.StackTraceUtil
import com.renvozo.library.analytics.sdk.collection.EventCollector
import com.renvozo.library.analytics.sdk.content.TeemoContext

/**
 * Utils for internal track.
 */
class TeemoInternalTrackUtils private constructor() {

    /**
     * Any construction, even through reflection, throws here.
     */
    init {
        throw UnsupportedOperationException("not supported!")
    }

    companion object {
        /**
         * Record an internal error together with the current thread's stack.
         */
        private fun trackError(errorInfo: String) {
            val collector = EventCollector()
            // The error text goes in as "error_info", and a simplified stack of the current thread
            // goes in as "detail".
            collector.track(EventParam(2, 1, "exp_context_null", 0L, 0,
                    EventParam.Param("error_info", errorInfo),
                    EventParam.Param("detail", StackTraceUtil.getCurThreadSimplified())))
        }

        @JvmStatic
        fun checkNotNullAndStatics(className: String,
                                   methodName: String): Boolean {
            val context = TeemoContext.instance()
            // When TeemoContext is missing, an error event naming the caller as "Class.method" is
            // recorded, and the function returns false.
            if (context == null) trackError("$className.$methodName: TeemoContext.instance() == null")
            return context != null
        }

        /**
         * Record the failed event send.
         *
         * @param errorInfo failed reason.
         */
        @JvmStatic
        fun trackSDKReportFailure(errorInfo: String?, retryNum: Int, logID: String?, hasAppStart: Boolean, result: Int) {
            val collector = EventCollector()
            // The numbers are sent as decimal strings and hasAppStart as "1" or "0".
            collector.track(EventParam(2, 1, "sdk_report_retry", 0L, 0,
                    EventParam.Param("num", "$retryNum"),
                    EventParam.Param("reason", errorInfo),
                    EventParam.Param("result", "$result"),
                    EventParam.Param("logID", logID),
                    EventParam.Param("has_app_start", if (hasAppStart) "1" else "0")))
        }

        /**
         * Call static method error.
         */
        @JvmStatic
        fun trackStaticMethodAgentNull(errorInfo: String) {
            trackError(errorInfo)
        }
    }
}
