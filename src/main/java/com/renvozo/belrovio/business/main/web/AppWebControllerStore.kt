package com.renvozo.belrovio.business.main.web

import com.renvozo.belrovio.foundation.web.WebScreenState

internal const val APP_WEB_CONTROLLER_TAG = "AppWebControllerStore"

internal class AppWebControllerStore {
    /**
     * Keyed by route instance id, so each web page instance keeps its own screen state.
     */
    val controllers: MutableMap<String, WebScreenState> = mutableMapOf()
}
