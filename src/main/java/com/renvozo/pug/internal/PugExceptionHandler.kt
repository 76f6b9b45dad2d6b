package com.renvozo.pug.internal

import com.renvozo.crash.fingerprint.ExceptionCollector
import com.renvozo.pug.core.Pug

/**
 * 拦截异常输出log
 */
class PugExceptionHandler(private val mExceptionFormat: IExceptionFormat = LogStackTraceExceptionFormat()) : Thread.UncaughtExceptionHandler {
    // the default uncaught exception handler
    private val mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    // install this handler as the default uncaught exception handler
    init {
        // Installed on construction, so each new instance wraps whichever handler was the default
        // before it.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // 收集异常日志
        ExceptionCollector.collect(e)
        Pug.e("Pug-Exc", mExceptionFormat.logUncaughtException(t, e).toString())
        // Handing on to the earlier handler keeps the normal crash behaviour after logging.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e)
        }
    }

}
