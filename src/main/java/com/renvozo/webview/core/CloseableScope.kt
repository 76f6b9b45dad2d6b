package com.renvozo.webview.core

import java.io.Closeable

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.n1_2
import kotlinx.coroutines.d2_2
import kotlinx.coroutines.internal.n

/**
 * Coroutine scope on the main dispatcher that is cancelled when closed.
 */
internal class CloseableScope : CoroutineScope, Closeable {
    private val scopeContext: CoroutineContext = n.a.H() + d2_2(null)
    override val coroutineContext: CoroutineContext
        get() = scopeContext

    /**
     * Closing cancels the job in this scope's context, which ends every coroutine launched from
     * it.
     */
    override fun close() {
        n1_2.c(scopeContext, null)
    }
}
