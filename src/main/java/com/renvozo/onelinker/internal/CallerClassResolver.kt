package com.renvozo.onelinker.internal

/**
 * Finds the class that asked for a native library: the first stack frame outside the loader and
 * the CallerLibraryLoader that forwards to it.
 */
object CallerClassResolver {

    @JvmStatic
    fun getCallerClass(): Class<*> {
        val skipped = setOf(CallerClassResolver::class.java.name, "app.logging2.CallerLibraryLoader", Thread::class.java.name)
        val frame = Throwable().stackTrace.first { it.className !in skipped }
        return Class.forName(frame.className)
    }
}
