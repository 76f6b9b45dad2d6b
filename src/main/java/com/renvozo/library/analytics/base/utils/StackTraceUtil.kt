package com.renvozo.library.analytics.base.utils

/**
 * Stack traces in short form for the SDK's error events.
 */
object StackTraceUtil {
    /** The calling thread's frames, one "Class.method:line" a line, without this helper's own. */
    @JvmStatic
    fun getCurThreadSimplified(): String =
        Thread.currentThread().stackTrace
            .dropWhile { it.className != StackTraceUtil::class.java.name }
            .drop(1)
            .joinToString("\n") { "${it.className}.${it.methodName}:${it.lineNumber}" }
}
