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
}

/** The web page controllers of the main shell, released when the shell leaves composition. */
@Composable
internal fun rememberAppWebControllerStore(): AppWebControllerStore {
    val store = remember { AppWebControllerStore() }
    DisposableEffect(store) { AppWebControllerStoreDisposer(store) }
    return store
}
