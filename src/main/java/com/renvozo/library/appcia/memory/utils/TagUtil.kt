/*
 * Provides one shared default tag string for log output.
 */
package com.renvozo.library.appcia.memory.utils

object TagUtil {
    /**
     * 默认使用的tag
     */
    const val TAG = "MtMemory"
}
