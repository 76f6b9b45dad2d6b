package com.renvozo.belrovio.business.main.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.renvozo.belrovio.foundation.web.WebScreenState

internal const val APP_WEB_CONTROLLER_TAG = "AppWebControllerStore"

internal class AppWebControllerStore {
    /**
     * Keyed by route instance id, so each web page instance keeps its own screen state.
     */
    val controllers: MutableMap<String, WebScreenState> = mutableMapOf()

    /**
     * Releases and forgets the controllers of pages that have left the screen (their web view is
     * released or out of any window); the pages still shown keep theirs.
     */
    fun clear() {
        val gone = controllers.filterValues { it.webView?.isAttachedToWindow != true }
        gone.values.forEach { it.release() }
        controllers.keys.removeAll(gone.keys)
    }
}

/** The web page controllers of the main shell, released when the shell leaves composition. */
@Composable
internal fun rememberAppWebControllerStore(): AppWebControllerStore {
    val store = remember { AppWebControllerStore() }
    DisposableEffect(store) { AppWebControllerStoreDisposer(store) }
    return store
}
