/*
 * Builds a crash report for an uncaught exception: a FATAL EXCEPTION header line, the process id
 * and thread name, then the full stack trace text from Log.getStackTraceString.
 */
package com.renvozo.pug.internal

import android.os.Process
import android.util.Log

/**
 * Description: 使用log 输出stacktrace
 */
class LogStackTraceExceptionFormat : IExceptionFormat {
    override fun logUncaughtException(thread: Thread, throwable: Throwable): StringBuffer {
        val buffer = StringBuffer()
        buffer.append("FATAL EXCEPTION: ").append("\n")
            .append("PID: ").append(Process.myPid()).append(" Thread: ").append(thread.name)
            .append("\n")
            .append(Log.getStackTraceString(throwable))
        return buffer
    }
}
