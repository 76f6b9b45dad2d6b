/*
 * Inline helpers for conditional logging, interruption-tolerant waits and iterating a directory's
 * direct children.
 */
package com.renvozo.library.appcia.base.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.File

internal inline fun ifCanLog(invoke: () -> Unit) {
    if (AppCIALog.isEnableLog()) {
        invoke.invoke()
    }
}

internal inline fun safeWait(invoke: () -> Unit) {
    try {
        invoke.invoke()
    } catch (e: InterruptedException) {
        if (AppCIALog.isEnableLog())
            AppCIALog.d1(TagUtil.TAG, e.toString())
    }
}

internal inline fun listFiles(file: File?, invoke: (file: File) -> Unit) {
    if (file == null) return
    // listFiles() returns null when the path is not a readable directory, which ends the walk
    // without calling the block.
    val files = file.listFiles() ?: return
    if (files.isEmpty()) return
    for (file in files) {
        invoke(file)
    }
}
