/*
 * Extension helpers that run platform or caller code and turn any thrown error into a fallback
 * value instead of letting it propagate.
 */
package com.renvozo.library.appcia.base.utils

import android.app.ActivityManager

@Suppress("NOTHING_TO_INLINE")
inline fun ActivityManager.getMemoryInfo(): ActivityManager.MemoryInfo? {
    try {
        return ActivityManager.MemoryInfo().also { this.getMemoryInfo(it) }
    } catch (e: Exception) {

    }
    return null
}

inline fun <T : Any> Any.safelyAction(block: () -> T, default: T = Unit as T): T {
    try {
        // Catches Throwable, so Errors as well as Exceptions end in default after the stack trace
        // is printed.
        return block.invoke()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return default
}

inline fun Any.safelyAction(block: () -> Unit,
                            exception: (t: Throwable) -> Unit): Any {
    try {
        block.invoke()
    } catch (e: Throwable) {
        exception.invoke(e)
    }
    return Unit
}
