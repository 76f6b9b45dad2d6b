package com.renvozo.onelinker.internal

/**
 * Finds the class that asked for a native library: the first stack frame outside the loader and
 * the logging helper that forwards to it.
 */
object CallerClassResolver {

    @JvmStatic
    fun getCallerClass(): Class<*> {
        val skipped = setOf(CallerClassResolver::class.java.name, "app.logging2.LogUtils2", Thread::class.java.name)
        val frame = Throwable().stackTrace.first { it.className !in skipped }
        return Class.forName(frame.className)
    }
}
