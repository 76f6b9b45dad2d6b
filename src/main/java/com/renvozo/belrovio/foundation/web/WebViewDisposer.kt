/*
 * On dispose, only removes the state's web view from WebHostRegistry; the view itself is not
 * destroyed here.
 */
package com.renvozo.belrovio.foundation.web

import androidx.compose.runtime.DisposableEffectResult

class WebViewDisposer(val state: WebScreenState) : DisposableEffectResult {
    override fun dispose() {
        state.webView?.let { webView ->
            WebHostRegistry.removeHost(webView)
        }
    }
}
