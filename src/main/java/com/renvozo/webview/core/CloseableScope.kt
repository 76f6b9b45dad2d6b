/*
 * Gives a coroutine scope whose jobs run on the main thread, starting at once when already there,
 * and that cancels all its children when closed.
 */
package com.renvozo.webview.core

import java.io.Closeable

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Coroutine scope on the main dispatcher that is cancelled when closed.
 */
class CloseableScope : CoroutineScope, Closeable {
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings.
     */
    private val scopeContext: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob(null)
    override val coroutineContext: CoroutineContext
        get() = scopeContext

    override fun close() {
        scopeContext.cancel(null)
    }
}
